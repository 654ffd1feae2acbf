package app.discover.feed

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

public class FeedImageViewModel : ViewModel() {

    val images: LinkedHashMap<Int, FeedItem> = LinkedHashMap()
    val feedList: MutableLiveData<List<FeedItem>> = MutableLiveData<List<FeedItem>>(listOf<FeedItem>(AddFeedItem()))

    public fun hasImageItems(): Boolean = images.values.any { it is ImageFeedItem }

    public fun hasVideoItems(): Boolean = images.values.any { it is VideoFeedItem }

    public fun refreshFeed() {
        val list = images.values.sortedWith(compareBy { it.order }).toMutableList()
        // images must not be empty, since last() throws on an empty list.
        val lastIsVideo = list.last() is VideoFeedItem
        val maxItems = if (lastIsVideo) 1 else 9

        // After a video, size is at least 1, so nothing is appended; otherwise one add cell is
        // appended while fewer than 9.
        if (list.size < maxItems) {
            list.add(AddFeedItem())
        }
        feedList.value = list
    }
}
