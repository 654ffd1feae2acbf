package app.user

import app.network.ApiProvider
import app.network.ApiResponse
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/** The backend's user endpoints. */
interface UserApi {
    @FormUrlEncoded
    @POST("user/titan/me")
    fun me(@Field("sid") sid: String): Call<ApiResponse<UserProps>>

    /** Sets one of the account's switches (e.g. teenager_mode); the answer is the account. */
    @FormUrlEncoded
    @POST("user/titan/sync")
    fun sync(@Field("sid") sid: String, @Field("key") key: String, @Field("value") value: Boolean): Call<ApiResponse<UserProps>>

    @FormUrlEncoded
    @POST("account/titan/wechat_login")
    fun wechatLogin(@Field("code") code: String): Call<ApiResponse<LoginResp>>

    /** Reports [userId] from the party room [partyId]. */
    @FormUrlEncoded
    @POST("party/report")
    fun report(@Field("sid") sid: String, @Field("party_id") partyId: Long, @Field("user_id") userId: Long): Call<ApiResponse<Unit>>

    /** Sends [userId] an invitation from the signed-in user. */
    @FormUrlEncoded
    @POST("user/titan/invite")
    fun sendInvite(@Field("sid") sid: String, @Field("user_id") userId: Long): Call<ApiResponse<Unit>>

    companion object {
        suspend fun getApi(): UserApi = ApiProvider.DEFAULT.service(UserApi::class.java)
    }
}

/** The session the backend gives for a WeChat sign-in. */
class LoginResp(val userId: Long, val sid: String)
