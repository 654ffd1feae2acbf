/*
 * Wraps the platform check-in service in two call factories: the week's detail and today's
 * check-in. getRepository suspends until the shared client is ready.
 */
package app.sigin

import app.network.ApiProvider
import app.network.ApiResponse
import pub.fury.im.features.playground.CheckInDetailResp
import retrofit2.Call
import pub.fury.im.features.playground.SigInRepository as SigInApi

/** The daily check-in: the week's detail and today's check-in (the home's check-in endpoints). */
class SigInRepository private constructor(private val api: SigInApi) {
    /**
     * A null sid is sent as an empty string, while checkIn takes only a non-null sid.
     */
    fun getCheckInDetail(sid: String?): Call<ApiResponse<CheckInDetailResp>> = api.checkInDetail(sid.orEmpty())

    fun checkIn(sid: String): Call<ApiResponse<Any?>> = api.signIn(sid)

    companion object {
        @JvmStatic
        suspend fun getRepository() = SigInRepository(ApiProvider.DEFAULT.service(SigInApi::class.java))
    }
}
