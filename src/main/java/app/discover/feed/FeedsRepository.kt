/*
 * Declares the feed endpoints as Retrofit calls: each is a form-encoded POST carrying the session
 * id `sid`, and get builds the service from the default ApiProvider. The two thumb-up calls take
 * the feed id and return no data.
 */
package app.discover.feed

import app.network.ApiProvider
import app.network.ApiResponse
import com.bxsk.android.features.discover.FeedsResp
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/** The backend's feed endpoints. */
interface FeedsRepository {
    @FormUrlEncoded
    @POST("sns/titan/feeds")
    fun feeds(@Field("sid") sid: String, @Field("page") page: Int): Call<ApiResponse<FeedsResp>>

    @FormUrlEncoded
    @POST("sns/titan/feed/thumbup")
    fun addThumbUp(@Field("sid") sid: String, @Field("feed_id") feedId: Long): Call<ApiResponse<Unit?>>

    @FormUrlEncoded
    @POST("sns/titan/feed/thumbup/delete")
    fun deleteThumbUp(@Field("sid") sid: String, @Field("feed_id") feedId: Long): Call<ApiResponse<Unit?>>

    companion object {
        suspend fun get(): FeedsRepository = ApiProvider.DEFAULT.service(FeedsRepository::class.java)
    }
}
