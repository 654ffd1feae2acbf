package app.sigin

import app.network.ApiProvider
import app.network.ApiResponse
import pub.fury.im.features.playground.CheckInDetailResp
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/** The daily check-in: the week's detail and today's check-in. */
class SigInRepository private constructor(private val api: SigInApi) {
    fun getCheckInDetail(sid: String?): Call<ApiResponse<CheckInDetailResp>> = api.detail(sid.orEmpty())

    fun checkIn(sid: String): Call<ApiResponse<Any?>> = api.checkIn(sid)

    companion object {
        @JvmStatic
        suspend fun getRepository() = SigInRepository(ApiProvider.DEFAULT.service(SigInApi::class.java))
    }
}

interface SigInApi {
    @FormUrlEncoded
    @POST("sign/titan/detail")
    fun detail(@Field("sid") sid: String): Call<ApiResponse<CheckInDetailResp>>

    @FormUrlEncoded
    @POST("sign/titan/checkin")
    fun checkIn(@Field("sid") sid: String): Call<ApiResponse<Any?>>
}
