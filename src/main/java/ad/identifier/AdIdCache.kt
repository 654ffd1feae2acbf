package ad.identifier

import android.content.Context
import com.bun.miitmdid.core.MdidSdkHelper
import com.bun.miitmdid.interfaces.IdSupplier
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import pub.fury.lib.meta.ApiResult
import kotlin.coroutines.resumeWithException

/** The device's advertising id, looked up once off the main thread and then kept. */
object AdIdCache {
    @JvmField
    var cached: AdIdResponse? = null

    /** The advertising id; without Play services the lookup's fallback ("unknown"). */
    @Suppress("UNCHECKED_CAST")
    suspend fun getAdId(context: Context): AdIdResponse = cached ?: suspendCancellableCoroutine { cont ->
        val fetch = AdIdFetchAction(context.applicationContext, AdIdResultHandler(cont), null) as suspend CoroutineScope.() -> Unit
        CoroutineScope(Dispatchers.IO).launch(block = fetch).invokeOnCompletion { e -> if (e != null && cont.isActive) cont.resumeWithException(e) }
    }

    /** Asks the OAID SDK for the device ids; [callback] gets its supplier. Returns the SDK's start code. */
    fun fetchOaid(context: Context, callback: (ApiResult<IdSupplier>) -> Unit): Int =
        MdidSdkHelper.InitSdk(context, true, OaidListener(context, callback))
}
