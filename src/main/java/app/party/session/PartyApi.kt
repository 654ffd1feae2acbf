/*
 * Declares the Retrofit service for party endpoints. Each method posts form-encoded fields,
 * starting with the session id, and returns a Call wrapping the server response type. The
 * companion builds one shared instance from ApiProvider.DEFAULT and suspends until that provider
 * is ready, so callers should go through getApi rather than read api directly.
 */
package app.party.session

import app.network.ApiProvider
import app.network.ApiResponse as ApiResp
import com.bxsk.android.features.session.party.PartyListResp
import com.bxsk.android.features.session.party.PartyMemberListResp
import com.bxsk.android.features.session.party.RedPacketDetailResp
import com.bxsk.android.features.session.party.RedPacketOpenResp
import com.bxsk.android.features.session.party.TopListResp
import kotlinx.coroutines.delay
import pub.fury.im.imsdk.session.party.PartyInfo
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface PartyApi {

    companion object {

        /**
         * Reading api before getApi has assigned it throws UninitializedPropertyAccessException.
         */
        lateinit var api: PartyApi

        /**
         * Suspends, polling every 50 ms, until ApiProvider reports ready, then creates the service
         * once and reuses it on later calls. It never returns while the holder stays not ready.
         */
        suspend fun getApi(): PartyApi {
            // Once api is set, later calls skip both the readiness wait and the creation.
            if (!::api.isInitialized) {
                val holder = ApiProvider.DEFAULT
                while (!holder.isReady) {
                    // wait until the holder is ready
                    delay(50)
                }
                // The service is created from the provider's Retrofit instance, so it shares that
                // instance's base URL and converters.
                PartyApi.api = holder.retrofit().create(PartyApi::class.java)
            }
            return PartyApi.api
        }

    }

    @POST("party/list")
    @FormUrlEncoded
    fun getPartyList(@Field("sid") sid: String): Call<ApiResp<PartyListResp>>

    @POST("party/members")
    @FormUrlEncoded
    fun getPartyMembers(
        @Field("sid") sid: String,
        @Field("sex") sex: Int,
        @Field("party_id") srvPartyId: Long,
        @Field("page") page: Int
    ): Call<ApiResp<PartyMemberListResp>>

    /**
     * The red packet endpoints sit under account/ rather than party/, though they are served by
     * the same service.
     */
    @POST("account/red_packet/open")
    @FormUrlEncoded
    fun openRedPacket(
        @Field("sid") sid: String,
        @Field("red_packet_id") redPacketId: Long
    ): Call<ApiResp<RedPacketOpenResp>>

    @POST("account/red_packet/detail")
    @FormUrlEncoded
    fun getRedPacketDetail(
        @Field("sid") sid: String,
        @Field("red_packet_id") redPacketId: Long
    ): Call<ApiResp<RedPacketDetailResp>>

    /**
     * GetTopUserInfoJob calls this with type "wealth" and number 1, so only the top entry is
     * returned.
     */
    @POST("party/top")
    @FormUrlEncoded
    fun getTopList(
        @Field("sid") sid: String,
        @Field("party_id") partyId: Long,
        @Field("type") listTypeName: String,
        @Field("number") number: Int
    ): Call<ApiResp<TopListResp>>

    /** The room [partyId]; opening it joins the signed-in user to it. */
    @POST("party/detail")
    @FormUrlEncoded
    fun getPartyDetail(@Field("sid") sid: String, @Field("party_id") partyId: Long): Call<ApiResp<PartyInfo>>

}
