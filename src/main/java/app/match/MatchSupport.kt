package app.match

import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.account.UserSession
import app.download.CheckInRepository
import app.network.ApiProvider
import app.network.ApiResponse
import app.track.source.SourceTag
import app.track.source.SourceTypes
import app.util.request
import app.util.showError
import app.util.showToast
import com.bxsk.android.core.AdsItem
import com.bxsk.android.features.home.MainActivity
import common.ui.base.action.ChatActionHandler
import kotlinx.coroutines.launch
import pub.fury.im.features.user.UserInfo
import pub.fury.lib.meta.ApiResult
import pub.fury.platform.router.ui.RouterActivity
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/** The backend calls of the match lists' actions: like, share my location. */
interface MatchActionApi {
    @FormUrlEncoded
    @POST("sns/titan/like")
    fun like(@Field("sid") sid: String, @Field("user_id") userId: Long, @Field("latitude") lat: String?,
             @Field("longitude") lng: String?, @Field("source") source: String): Call<ApiResponse<Any?>>

    @FormUrlEncoded
    @POST("sns/titan/recommend_location")
    fun recommendLocation(@Field("sid") sid: String, @Field("user_id") userId: Long, @Field("latitude") lat: String?,
                          @Field("longitude") lng: String?, @Field("source") source: String): Call<ApiResponse<Any?>>

    companion object {
        suspend fun get(): MatchActionApi = ApiProvider.DEFAULT.service(MatchActionApi::class.java)
    }
}

object MatchRequests {
    /** Tells the user [id] where I am. */
    suspend fun recommendLocation(id: Long, lat: String?, lng: String?, source: SourceTag) =
        request { sid -> MatchActionApi.get().recommendLocation(sid, id, lat, lng, source.source) }
}

/** Says hi to [userId] from [source]: the greeting lands in our chat; the user hears how it went. */
suspend fun sayHiTo(userId: Long, source: SourceTag) {
    when (val result = app.api.sayHiRequest(userId, null, null, source)) {
        is ApiResult.Success -> showToast("打招呼成功")
        is ApiResult.Error -> result.error.showError()
    }
}

suspend fun sendSayHi(handler: ChatActionHandler, userId: Long) = app.common.sayHi(handler, userId)

/** The source a say-hi from [page] goes with: its list's own tag, else the user detail's. */
fun sayHiSource(page: Fragment?): SourceTag = when (page) {
    is MatchCityPage -> SourceTypes.matchSameCity
    is MatchRecommendPage -> SourceTypes.matchRecommend
    else -> SourceTypes.detail
}

/** Says hi for a page, in the page's lifetime, with the page's source. */
class SayHiPresenter(private val page: Fragment) {
    fun sayHi(userId: Long) {
        page.lifecycleScope.launch { sayHiTo(userId, sayHiSource(page)) }
    }

    fun handle(userId: Long) = sayHi(userId)
}

object ChatHelper {
    fun chatAction(page: Fragment): ChatActionHandler = page.chatActionHandler()

    fun sayHiPresenter(page: Fragment) = SayHiPresenter(page)
}

fun Fragment.chatActionHandler(): ChatActionHandler = (requireActivity() as RouterActivity).router

fun Fragment.sayHiPresenter() = SayHiPresenter(this)

/** Opens [route] for the action its page reports. */
fun ChatActionHandler.startChat(route: String, args: Map<String, Any?>, onAction: (String?) -> Unit) =
    openForResult(route, args, onAction)

fun CheckInRepository.onAdClick(activity: MainActivity?, link: String?) = openAd(activity, link)

val AdsItem.link: String? get() = linkUrl

/** The signed-in user, as the lists hand users on. */
fun currentUserInfo() = UserInfo(UserSession.currentUserId() ?: 0L)

/** A row of a match list: its page and view. */
class RowHost<P : Fragment>(val page: P, val view: View) {
    val fragment: P get() = page
}

class MatchLikeHolder(val host: RowHost<MatchLikePage>, val user: UserInfo, val position: Int)

class MatchRecommendHolder(val host: RowHost<MatchRecommendPage>, val user: UserInfo)

class MatchLikeUserHolder(val page: MatchLikePage)

class MatchRecommendUserHolder(val page: MatchRecommendPage)

class RecommendPageHolder(val page: RowHost<MatchRecommendPage>, val user: UserInfo)

class SayHiHolder(val fragment: Fragment)

class UserDetailHolder(val fragment: Fragment)

class FeedHolder(val page: Fragment)

class UserCardHolder(val page: Fragment)

/** What the match page's header cards open with. */
class MatchController(val navigator: ChatActionHandler, val activity: android.app.Activity?)
