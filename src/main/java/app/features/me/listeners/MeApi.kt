package app.features.me.listeners

import app.network.ApiProvider
import app.network.ApiResponse
import com.bxsk.android.core.AdsItem
import com.bxsk.android.core.TopMenusItem
import com.bxsk.android.features.discover.FeedsModel
import pub.fury.im.features.user.PhotoInfo
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/** The me area's endpoints: the top menu, the missions, and the signed-in user's own page. */
interface MeApi {
    @FormUrlEncoded
    @POST("me/titan/menus")
    fun menus(@Field("sid") sid: String): Call<ApiResponse<List<TopMenusItem>?>>

    @FormUrlEncoded
    @POST("mission/titan/list")
    fun missions(@Field("sid") sid: String): Call<ApiResponse<List<MissionResp>?>>

    @FormUrlEncoded
    @POST("user/titan/mine")
    fun myPage(@Field("sid") sid: String): Call<ApiResponse<MyPageResp>>

    companion object {
        suspend fun getApi(): MeApi = ApiProvider.DEFAULT.service(MeApi::class.java)
    }
}

/** A mission as the backend sends it. */
data class MissionResp(val tag: String? = null, val title: String? = null, val completed: Boolean = false)

/** The signed-in user's own page: the album and the feeds. */
data class MyPageResp(val photos: List<PhotoInfo>? = null, val feeds: List<FeedsModel>? = null)

/** The link an ad opens. */
internal val AdsItem.link: String? get() = linkUrl
