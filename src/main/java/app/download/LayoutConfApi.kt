package app.download

import com.bxsk.android.core.LayoutConf
import core.base.network.request.ApiResponse
import core.base.network.request.MultiHostRequestProvider
import kotlinx.coroutines.delay
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface LayoutConfApi {

    companion object {
        lateinit var DEFAULT: LayoutConfApi

        /**
         * DEFAULT is built lazily, polling every 50 ms until the provider reports isInit. It
         * suspends for as long as that stays false.
         */
        suspend fun default(): LayoutConfApi {
            if (!::DEFAULT.isInitialized) {
                var provider = MultiHostRequestProvider.default
                while (!provider.isInit) {
                    delay(50)
                }
                DEFAULT = provider.requestBuilder.create(LayoutConfApi::class.java)
            }
            return DEFAULT
        }
    }

    @FormUrlEncoded
    @POST("profile/titan/layout")
    fun fetchLayoutConf(@Field("sid") sid: String): Call<ApiResponse<LayoutConf>>
}
