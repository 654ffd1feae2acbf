/*
 * Holds the recommended feed list in feeds and exposes it as data, combined with the banners from
 * CheckInRepository through DataCombiner. refresh and loadMore go through RefreshJob and
 * LoadMoreJob to doRealRefresh, which requests page + 1, replaces or extends the list and moves
 * page on. Local edits build copied models and a new list, then assign it to feeds so observers
 * get a fresh value.
 */
package app.discover.feed

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bxsk.android.core.AdsItem
import com.bxsk.android.features.discover.FeedsModel
import com.bxsk.android.features.discover.FeedsResp
import pub.fury.lib.meta.ApiResult
import app.download.CheckInRepository
import kotlinx.coroutines.launch
import pub.fury.lib.meta.Failure
import app.util.request
import app.util.showError
import app.api.sayHiRequest
import app.track.source.SourceTypes
import app.util.showToast
import app.R

class DiscoverRecommendViewModel : ViewModel() {
    /**
     * Last page loaded. doRealRefresh stores resp.nextPage here unless the response is the last
     * page.
     */
    var page: Int = 0
    val feeds = MutableLiveData<List<FeedsModel>>()
    val data: LiveData<Data> = feeds.combine(CheckInRepository.bannerLiveData, DataCombiner)
    val error = MutableLiveData<Failure>()


    /**
     * Sets isFollowed on the user in every feed they posted. It does nothing if no feed has that
     * user or they are already followed.
     */
    fun changeToSayStatus(followerId: Long) {
        viewModelScope.launch {
            val followedPooler = feeds.value?.toMutableList() ?: mutableListOf()
            val feedInFollowed = followedPooler.firstOrNull { it.user.id == followerId }
                ?: return@launch

            val userInPooler = feedInFollowed.user ?: return@launch
            // 是否之前就已经关注了该用户
            if (userInPooler.isFollowed) return@launch

            // 构建一个新的用户信息，而不是修改原来的用户信息
            val newUser = userInPooler.copy(isFollowed = true)

            // 替换该用户所有动态中的用户信息
            feeds.value = followedPooler.map {
                if (it.user.id == followerId) {
                    it.copy(user = newUser)
                } else {
                    it
                }
            }
        }
    }

    /**
     * It sets LiveData values, so it must run on the main thread, which viewModelScope's default
     * dispatcher gives. isRefresh true starts from an empty list; false merges into a copy of the
     * current feeds.
     */
    suspend fun doRealRefresh(isRefresh: Boolean) {
        val apiResult = request { token ->
            FeedsRepository.get().feeds(token, page + 1)
        }

        if (apiResult is ApiResult.Success) {
            val resp: FeedsResp = apiResult.data
            val old: MutableList<FeedsModel> = when {
                isRefresh -> mutableListOf()

                else -> feeds.value?.toMutableList() ?: mutableListOf()
            }

            // A null feeds list counts as an empty page. FeedIdSelector gives mergeInto each
            // feed's id.
            old.mergeInto(resp.feeds ?: emptyList(), FeedIdSelector)

            // 刷新完毕（置空、但是需要赋值空列表，以便触发 LiveData）
            val feedList = old.toList()
            feeds.value = feedList

            // 如果不是最后一页，说明还有数据
            if (!resp.isEnd) {
                page = resp.nextPage
            }
        }

        // 处理请求失败
        if (apiResult is ApiResult.Error) {
            apiResult.error.showError()
            error.value = apiResult.error
        }
    }

    /**
     * Changes only the first feed with that id; with no match, feeds is not reassigned. Example:
     * likeCount 0 with false stays 0, and 5 with true becomes 6.
     */
    fun updateThumbUp(feedId: Long, isThumbUp: Boolean) {
        val pool = feeds.value?.toMutableList() ?: mutableListOf()
        pool.firstOrNull { it.id == feedId }?.let {
            val index = pool.indexOf(it)

            // 使用 copy 生成新的对象来完成对原值的更改
            pool[index] = it.copy(
                likeCount = when {
                    isThumbUp -> it.likeCount.inc()

                    else -> (it.likeCount - 1).coerceAtLeast(0L)
                },
                liked = isThumbUp
            )

            // 赋新的值以便触发 LiveData
            val poolNew = pool.toList()

            feeds.value = poolNew
        }
    }

    /** Loads the first page again and replaces the list. */
    fun refresh() {
        viewModelScope.launch { RefreshJob(this@DiscoverRecommendViewModel)() }
    }

    /** Appends the next page. */
    fun loadMore() {
        viewModelScope.launch { LoadMoreJob(this@DiscoverRecommendViewModel)() }
    }

    /** Thumbs up (or takes back) the feed [feedId]; the list changes once the backend agrees. */
    suspend fun thumbUp(isThumbUp: Boolean, feedId: Long) = ThumbUpJob(this, isThumbUp, feedId)()

    /** Says hi to the user [userId]. */
    fun sayHi(userId: Long) {
        // Failures show the error; success shows a toast.
        viewModelScope.launch {
            val sent = sayHiRequest(userId, null, null, SourceTypes.feedRecommend)
            if (sent is ApiResult.Error) sent.error.showError() else showToast(R.string.say_hi_successed)
        }
    }

    data class Data(
        val banners: List<AdsItem>,
        val feeds: List<FeedsModel>
    )

    /**
     * Missing feed or banner lists become empty lists, so Data never holds null.
     */
    internal object DataCombiner : Function2<List<FeedsModel>?, List<AdsItem>?, Data> {
        override fun invoke(feeds: List<FeedsModel>?, banners: List<AdsItem>?): Data {
            return Data(banners ?: emptyList(), feeds ?: emptyList())
        }

    }

    internal object FeedIdSelector : Function1<FeedsModel, Long> {
        override fun invoke(feed: FeedsModel): Long {
            return feed.id
        }

    }
}
