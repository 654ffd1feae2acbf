package app.discover.feed

import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import app.util.request
import com.bxsk.android.core.AdsItem
import com.bxsk.android.features.me.videobg.LocalVideo
import common.ui.base.action.ChatActionHandler
import pub.fury.lib.meta.ApiResult
import pub.fury.platform.router.ui.RouterActivity
import java.util.concurrent.atomic.AtomicInteger
import com.bxsk.android.features.discover.NewFeedsRepository as FeedsApi

/** A cell of the new-feed grid; cells show in [order], the order they were added in. */
abstract class FeedItem {
    val id: Int = ids.incrementAndGet()
    val order: Int = id

    private companion object {
        val ids = AtomicInteger()
    }
}

/** A picture of the grid (it is the upload item of the report page too). */
typealias ImageFeedItem = com.bxsk.android.features.discover.ImageFeedItem

/** The one video of a video feed: a feed holds one video or up to nine pictures. */
class VideoFeedItem(val video: LocalVideo) : FeedItem() {
    var url: String? = null
}

/** The "add" cell at the end of the grid. */
class AddFeedItem : FeedItem()

/** The grid's cells as the new-feed tasks name them. */
val FeedImageViewModel.items: MutableLiveData<List<FeedItem>> get() = feedList
val FeedImageViewModel.selected: LinkedHashMap<Int, FeedItem> get() = images

/** Saves a new feed for the signed-in user. */
class NewFeedsRepository {
    suspend fun save(id: String, text: String, name: String, address: String, price: String, quantity: String, note: String): ApiResult<Long> =
        request { sid -> FeedsApi.getInstance().save(sid, id, text, name, address, price, quantity, note) }

    companion object {
        fun get() = NewFeedsRepository()
    }
}

/** A banner's link. */
val AdsItem.url: String? get() = linkUrl

/** The router of the activity that shows a page. */
object PageUtil {
    fun hostOf(fragment: Fragment): ChatActionHandler = (fragment.requireActivity() as RouterActivity).router
}

/** The router the discover page opens pages with. */
val DiscoverRecommendPage.router: ChatActionHandler get() = navigator
