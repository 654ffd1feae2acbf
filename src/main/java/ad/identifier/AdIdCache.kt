package ad.identifier

import android.content.Context
import com.bun.miitmdid.core.MdidSdkHelper
import com.bun.miitmdid.interfaces.IdSupplier
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import pub.fury.lib.meta.ApiResult
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import app.core.AppPrefs
import app.resource.drawable.isValidUuid
import app.resource.drawable.readCertPem
import java.util.UUID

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

    /** Asks the OAID SDK, with the app's certificate, for the device ids; [callback] gets its supplier. Returns the SDK's start code. */
    fun fetchOaid(context: Context, callback: (ApiResult<IdSupplier>) -> Unit): Int {
        MdidSdkHelper.InitCert(context, readCertPem(context))
        return MdidSdkHelper.InitSdk(context, true, OaidListener(context, callback))
    }

    /** The id the backend knows this install by: the advertising id, else the OAID, else one made once and kept. */
    suspend fun clientId(context: Context): String {
        getAdId(context).adId.takeIf { it.isValidUuid() }?.let { return it }
        val oaid = suspendCancellableCoroutine<ApiResult<IdSupplier>> { cont -> fetchOaid(context) { cont.resume(it) } }
        (oaid as? ApiResult.Success)?.data?.takeIf { it.isSupported }?.oaid?.takeIf { it.isValidUuid() }?.let { return it }
        return AppPrefs.prefs().getString("client_id", null) ?: UUID.randomUUID().toString().also { AppPrefs.prefs().putString("client_id", it) }
    }
}
