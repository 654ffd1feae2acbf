package app.network

import app.config.ServerHosts
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import java.util.concurrent.ConcurrentHashMap
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The one Retrofit client of the app's backend; the APIs poll [isReady] until the start calls [init].
 * Its base URL is a setting: the system property `app.api.base`, else the first of ServerHosts.
 */
class ApiProvider {
    @Volatile
    private var retrofit: Retrofit? = null

    val isReady: Boolean get() = retrofit != null

    fun retrofit(): Retrofit = checkNotNull(retrofit) { "ApiProvider is not ready" }

    fun init(baseUrl: String = System.getProperty("app.api.base") ?: "https://${ServerHosts.hosts[0]}/") {
        retrofit = Retrofit.Builder().baseUrl(baseUrl).addConverterFactory(GsonConverterFactory.create()).build()
        services.clear()
    }

    private val services = ConcurrentHashMap<Class<*>, Any>()

    /** The backend service [type], made once for the client; waits until the start makes the client ready. */
    suspend fun <T : Any> service(type: Class<T>): T {
        while (!isReady) delay(50)
        return type.cast(services.getOrPut(type) { retrofit().create(type) })!!
    }

    companion object {
        @JvmField
        val DEFAULT = ApiProvider()
    }
}

/** Where requests run. */
object ApiDispatchers {
    val network: CoroutineDispatcher = Dispatchers.IO
}
