/*
 * Declares a Retrofit service with two form-encoded POST calls, one that fetches the latest VIP
 * boys and one that greets several girls at once, plus a shared instance that is created lazily.
 */
package app.chat.page

import com.bxsk.android.features.session.chat.NewVipUserListResp
import app.network.ApiProvider
import app.network.ApiResponse
import kotlinx.coroutines.delay
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface NewVipUserApi {

    @FormUrlEncoded
    @POST("user/titan/latest_boy_vip")
    fun fetchLatestVipBoys(@Field("sid") sid: String): Call<ApiResponse<NewVipUserListResp>>

    @FormUrlEncoded
    @POST("sns/titan/girl_multi_sayhi")
    fun sayHiToGirls(
        @Field("sid") sid: String,
        @Field("user_ids") userIds: String,
        @Field("say_hi_msg") sayHiMsg: String
    ): Call<ApiResponse<Unit?>>

    companion object {
        lateinit var api: NewVipUserApi

        // Suspends, polling every 50 ms, until the default provider is ready, then creates and
        // caches the service. Once it is cached, later calls return it at once without waiting.
        suspend fun getApi(): NewVipUserApi {
            if (!::api.isInitialized) {
                val locator = ApiProvider.DEFAULT
                // Wait until the locator is ready before creating the service
                while (!locator.isReady) {
                    delay(50L)
                }
                api = locator.retrofit().create(NewVipUserApi::class.java)
            }
            return api
        }
    }
}
