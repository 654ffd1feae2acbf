/*
 * Declares three Retrofit form-encoded POSTs that the chat list loads. Each one sends only the
 * session id `sid` and returns an ApiResponse wrapping a list.
 */
package app.chat.page

import app.chat.model.BroadcastModel
import app.chat.model.KeyWordsModel
import app.network.ApiProvider
import app.network.ApiResponse
import com.bxsk.android.core.ChatTopItem
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/** What the chat list shows above the chats: its entries, the search keywords and the broadcasts. */
interface ChatListApi {
    @FormUrlEncoded
    @POST("im/chat/top_items")
    fun topItems(@Field("sid") sid: String): Call<ApiResponse<List<ChatTopItem>>>

    @FormUrlEncoded
    @POST("sns/titan/keywords")
    fun keywords(@Field("sid") sid: String): Call<ApiResponse<List<KeyWordsModel>>>

    @FormUrlEncoded
    @POST("sns/titan/broadcasts")
    fun broadcasts(@Field("sid") sid: String): Call<ApiResponse<List<BroadcastModel>>>

    companion object {
        // Each get() calls Retrofit's create again on the default provider's instance, so callers
        // build the service per request.
        fun get(): ChatListApi = ApiProvider.DEFAULT.retrofit().create(ChatListApi::class.java)
    }
}
