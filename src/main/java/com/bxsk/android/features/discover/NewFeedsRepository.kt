package com.bxsk.android.features.discover

import app.discover.feed.FeedItem
import app.network.ApiProvider
import app.network.ApiResponse
import pub.fury.im.features.user.UserInfo
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/** A picture in a grid of pictures being uploaded: its local [path], then its [url], or the [error]. */
class ImageFeedItem(val path: String, var url: String) : FeedItem() {
    var uploading = false
    var error: String? = null
}

/** A user's page as the backend gives it: the user, their feeds, and the next user to show (0 for none). */
data class UserProfileResp(val user: UserInfo = UserInfo(), val feeds: List<FeedsModel>? = null, val nextId: Long = 0L)

/** Publishing, deleting and listing feeds, and the user pages they link to. */
interface NewFeedsRepository {
    @FormUrlEncoded
    @POST("sns/titan/feed/save")
    fun save(
        @Field("sid") sid: String,
        @Field("media") media: String,
        @Field("content") content: String,
        @Field("name") name: String,
        @Field("address") address: String,
        @Field("price") price: String,
        @Field("quantity") quantity: String,
        @Field("note") note: String,
    ): Call<ApiResponse<Long>>

    @FormUrlEncoded
    @POST("sns/titan/feed/delete")
    fun deleteFeed(@Field("sid") sid: String, @Field("feed_id") feedId: Long): Call<ApiResponse<Unit?>>

    @FormUrlEncoded
    @POST("user/titan/page")
    fun profile(@Field("sid") sid: String, @Field("user_id") userId: Long): Call<ApiResponse<UserProfileResp>>

    @FormUrlEncoded
    @POST("sns/titan/follow")
    fun follow(@Field("sid") sid: String, @Field("user_id") userId: Long): Call<ApiResponse<Boolean>>

    @FormUrlEncoded
    @POST("im/chat/open")
    fun openChat(@Field("sid") sid: String, @Field("user_id") userId: Long): Call<ApiResponse<Long>>

    companion object {
        suspend fun getInstance(): NewFeedsRepository = ApiProvider.DEFAULT.service(NewFeedsRepository::class.java)
    }
}
