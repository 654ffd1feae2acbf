package app.discover.feed

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

public class FeedImageViewModel : ViewModel() {

    val images: LinkedHashMap<Int, FeedItem> = LinkedHashMap()
    val feedList: MutableLiveData<List<FeedItem>> = MutableLiveData<List<FeedItem>>(listOf<FeedItem>(ChatSessionPresenter()))

    public fun hasVideoItems(): Boolean = images.values.any { it is VideoFeedItem }

    public fun hasAdItems(): Boolean = images.values.any { it is AdFeedItem }

    public fun refreshFeed() {
        val list = images.values.sortedWith(compareBy { it.order }).toMutableList()
        // images must not be empty, since last() throws on an empty list.
        val lastIsAd = list.last() is AdFeedItem
        val maxItems = if (lastIsAd) 1 else 9

        // After an ad, size is at least 1, so nothing is appended; otherwise one presenter is
        // appended while fewer than 9.
        if (list.size < maxItems) {
            list.add(ChatSessionPresenter())
        }
        feedList.value = list
    }
}
