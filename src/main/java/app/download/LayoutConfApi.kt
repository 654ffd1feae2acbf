package app.download

import com.bxsk.android.core.LayoutConf
import app.network.ApiResponse
import app.network.ApiProvider
import kotlinx.coroutines.delay
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface LayoutConfApi {

    companion object {
        lateinit var DEFAULT: LayoutConfApi

        /**
         * DEFAULT is built lazily, polling every 50 ms until the provider reports isReady. It
         * suspends for as long as that stays false.
         */
        suspend fun default(): LayoutConfApi {
            if (!::DEFAULT.isInitialized) {
                var provider = ApiProvider.DEFAULT
                while (!provider.isReady) {
                    delay(50)
                }
                DEFAULT = provider.retrofit().create(LayoutConfApi::class.java)
            }
            return DEFAULT
        }
    }

    @FormUrlEncoded
    @POST("profile/titan/layout")
    fun fetchLayoutConf(@Field("sid") sid: String): Call<ApiResponse<LayoutConf>>
}
