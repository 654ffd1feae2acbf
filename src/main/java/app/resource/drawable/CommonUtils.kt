/*
 * Small stateless Android helpers: fades that toggle visibility, insets wiring that keeps the
 * view's first padding, adding and parsing URL query parameters, a suspending bridge over Retrofit
 * calls, reading a PEM asset, and rethrowing after a suspension.
 */
package app.resource.drawable

import android.content.Context
import android.net.Uri
import android.util.Log
import android.view.View
import android.webkit.JsPromptResult
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import app.message.client.info.ClientInfoHolder
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.net.URLDecoder
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

//淡入
fun View?.fadeIn(duration: Long = 300) {
    // Views already visible are skipped so repeated calls do not replay the fade.
    if (this != null && this.visibility != View.VISIBLE) {
        this.visibility = View.VISIBLE
        YoYo.with(Techniques.FadeIn)
            .duration(duration)
            .playOn(this)
    }
}

//淡出
fun View?.fadeOut(duration: Long = 300) {
    // The view stays visible during the fade and becomes GONE only when the animation ends.
    if (this != null && this.visibility != View.GONE) {
        YoYo.with(Techniques.FadeOut)
            .duration(duration)
            .onEnd {
                visibility = View.GONE
            }
            .playOn(this)
    }
}


fun View.applyWindowInsetsListener(block: (v: View, insets: WindowInsetsCompat, paddingSnapshot: PaddingSnapshot) -> WindowInsetsCompat) {
    // Padding is read once, before any insets arrive, so the block can add insets to the original
    // padding each time rather than compounding them.
    val paddingSnapshot = PaddingSnapshot(
        ViewCompat.getPaddingStart(this),
        this.paddingTop,
        this.paddingEnd,
        this.paddingBottom
    )
    val listener = OnApplyWindowInsetsListener { v, insets -> block(v, insets, paddingSnapshot) }
    ViewCompat.setOnApplyWindowInsetsListener(this, listener)
    // Insets reach only attached views, so an unattached view asks for them once it is attached.
    if (isAttachedToWindow) {
        requestApplyInsets()
    } else {
        addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                requestApplyInsets()
            }

            override fun onViewDetachedFromWindow(v: View) {}
        })
    }
}


fun String.appendClientQueryInfo(): String {
    val uri = Uri.parse(this)
    // Missing client info still adds both parameters, with empty values.
    return uri.buildUpon().appendQueryParameter("client_id", ClientInfoHolder.clientInfo?.id ?: "")
        .appendQueryParameter("client_version", ClientInfoHolder.clientInfo?.version ?: "").build().toString()
}


suspend fun <T> Call<T>.await(): T {
    return suspendCancellableCoroutine { cont ->
        cont.invokeOnCancellation { cancel() }
        enqueue(object : Callback<T> {
            override fun onResponse(call: Call<T>?, response: Response<T>?) {
                // Any response without a body, such as an HTTP error, fails the coroutine instead
                // of returning null.
                if (response?.body() != null) {
                    cont.resume(response.body()!!)
                } else cont.resumeWithException(Exception("请求失败"))
            }

            override fun onFailure(call: Call<T>?, t: Throwable?) {
                cont.resumeWithException(t ?: Exception("请求失败"))
            }
        })
    }
}


fun String.isValidUuid(): Boolean {
    // Only blank text and the literal unknown are rejected; the format is not checked.
    return this.isNotBlank() && this != "unknown"
}

/**
 * 读取.pem结尾的配置文件资源
 * @param context Context
 * @return String
 */

fun readCertPem(context: Context): String {
    try {
        val result = StringBuilder()
        BufferedReader(
            InputStreamReader(context.assets.open(context.packageName + ".cert.pem"))
        ).also { reader ->
            var line = reader.readLine()
            while (line != null) {
                result.append(line)
                result.append("\n")
                line = reader.readLine()
            }
        }
        return result.toString()
    } catch (e: IOException) {
        // On a read error it logs and falls through to return an empty string.
        Log.e("OAID", "loadPemFromAssetFile failed")
    }
    return ""
}

fun String?.parseQueryParams(): Map<String, String> {
    return this?.let {
        if (it.isEmpty()) {
            return emptyMap()
        }
        val params = it
        val map = mutableMapOf<String, String>()
        // For a=1&b=x%20y&c the map holds a to 1 and b to x y; c has no = and is skipped, text
        // after a second = is dropped, and a repeated key keeps its last value.
        params.split("&").forEach {
            if (it.contains("=")) {
                it.split("=").also { tmp ->
                    if (tmp.size > 1) {
                        map[URLDecoder.decode(tmp[0], "UTF-8")] = URLDecoder.decode(tmp[1], "UTF-8")
                    }
                }
            }
        }
        return map
    } ?: emptyMap()
}

// Suspends and resumes with the exception from a dispatch on Dispatchers.Default, so it is thrown after a suspension point
suspend fun handleFailure(e:Exception) {
    suspendCoroutineUninterceptedOrReturn<Unit> { continuation ->
        Dispatchers.Default.dispatch(continuation.context, Runnable {
            continuation.resumeWithException(e)
        })
        // Returning the marker leaves the coroutine suspended until the dispatched runnable
        // resumes it with e.
        COROUTINE_SUSPENDED
    }
}
/**
 * Reports every prompt as handled without reading the uri or the result.
 */
fun onJsPrompt(uri: Uri, result: JsPromptResult): Boolean {
    return true
}
