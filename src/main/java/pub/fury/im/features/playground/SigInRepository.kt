package pub.fury.im.features.playground

import app.network.ApiProvider
import app.network.ApiResponse
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/** What the home asks on start: whether today's check-in is due, and the newbie rewards not yet taken. */
class DashboardResp(val needCheckIn: Boolean? = null, val rewards: List<String>? = null)

/** The home's activity endpoints: dashboard, check-in, newbie gift, phone recharge. */
interface SigInRepository {
    @FormUrlEncoded @POST("playground/titan/dashboard")
    fun dashboard(@Field("sid") sid: String): Call<ApiResponse<DashboardResp>>

    @FormUrlEncoded @POST("playground/titan/sign_in")
    fun signIn(@Field("sid") sid: String): Call<ApiResponse<Any?>>

    @FormUrlEncoded @POST("playground/titan/check_in_detail")
    fun checkInDetail(@Field("sid") sid: String): Call<ApiResponse<CheckInDetailResp>>

    @FormUrlEncoded @POST("playground/titan/newbie_gift")
    fun newbieGift(@Field("sid") sid: String): Call<ApiResponse<Any?>>

    @FormUrlEncoded @POST("playground/titan/recharge")
    fun recharge(@Field("sid") sid: String): Call<ApiResponse<Any?>>

    @FormUrlEncoded @POST("playground/titan/recharge_sign")
    fun rechargeSign(@Field("sid") sid: String): Call<ApiResponse<Any?>>

    companion object {
        suspend fun instance(): SigInRepository = ApiProvider.DEFAULT.service(SigInRepository::class.java)
    }
}
