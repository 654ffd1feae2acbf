package app.match

import android.view.View
import android.widget.Button
import androidx.lifecycle.lifecycleScope
import app.R
import kotlinx.coroutines.launch
import pub.fury.im.features.user.CityUserInfo

/** Who likes me: like them back (with my location), open their page, page on. */
class LikeViewModel : MatchUsersViewModel({ sid, page, lat, lng -> MatchApi.getApi().fetchLikeList(sid, page, lat, lng) }) {
    /** The list pages by page number: [lastUserId] and [scene] go nowhere. */
    suspend fun fetch(refresh: Boolean, lastUserId: String, scene: String) = fetch(refresh)

    fun markLiked(id: Long, position: Int) {
        users.value = users.value.orEmpty().mapIndexed { i, it -> if (i == position && it.userInfo.id == id) it.copy(liked = true) else it }
    }
}

class MatchLikePage : MatchListPage<LikeViewModel>() {
    override val viewModel = LikeViewModel()

    override fun loadNext() {
        lifecycleScope.launch { loadMore(viewModel, viewModel.users.value?.lastOrNull()?.userInfo?.id?.toString().orEmpty(), "like") }
    }

    override fun bindRow(row: View, item: CityUserInfo, position: Int) {
        likeButton(row, item) { MatchLikeLocationJob(MatchLikeHolder(RowHost(this, row), item.userInfo, position), viewModel.location).invoke() }
        row.onClickLaunch { MatchLikeUserJob(MatchLikeUserHolder(this), item.userInfo).invoke() }
    }
}

/** Users recommended to me: like them, send them my location with a hi, open their page, or their page for a hi. */
class MatchRecommendPage : MatchListPage<MatchUsersViewModel>() {
    override val viewModel = MatchUsersViewModel { sid, page, lat, lng -> MatchApi.getApi().fetchRecommend(sid, page, lat, lng) }

    override fun bindRow(row: View, item: CityUserInfo, position: Int) {
        val host = RowHost(this, row)
        likeButton(row, item) { MatchRecommendLocationJob(MatchRecommendHolder(host, item.userInfo), viewModel.location).invoke() }
        row.findViewById<View>(R.id.matchUserHi).onClickLaunch { RecommendLocationCoroutine(RecommendPageHolder(host, item.userInfo), viewModel.location)() }
        row.findViewById<View>(R.id.matchUserPage).onClickLaunch { SayHiDialogCoroutine(SayHiHolder(this), currentUserInfo(), item.userInfo)() }
        row.onClickLaunch { MatchRecommendUserJob(MatchRecommendUserHolder(this), item.userInfo).invoke() }
    }
}

/** Users in my city: say hi, or open their page for a hi. */
class MatchCityPage : MatchListPage<MatchUsersViewModel>() {
    override val viewModel = MatchUsersViewModel { sid, page, lat, lng -> MatchApi.getApi().fetchCityUsers(sid, page, lat, lng) }

    override fun bindRow(row: View, item: CityUserInfo, position: Int) {
        row.findViewById<View>(R.id.matchUserHi).onClickLaunch { send(FeedHolder(this), item.userInfo) }
        row.onClickLaunch { openUserPage(UserCardHolder(this), item.userInfo, item.userInfo) }
    }
}

private fun MatchListPage<*>.likeButton(row: View, item: CityUserInfo, like: suspend () -> Unit) {
    val button = row.findViewById<Button>(R.id.matchUserLike)
    button.text = if (item.liked) "已喜欢" else "喜欢"
    if (item.liked) button.visibility = View.VISIBLE else button.onClickLaunch(like)
}
