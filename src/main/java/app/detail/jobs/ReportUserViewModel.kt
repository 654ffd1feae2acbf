package app.detail.jobs

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.bxsk.android.features.discover.VideoFeedItem

/** The evidence pictures of a report, in the order added; [items] shows them. */
class ReportUserViewModel : ViewModel() {
    val images = LinkedHashMap<Int, VideoFeedItem>()
    val items = MutableLiveData<List<VideoFeedItem>>(emptyList())

    fun refresh() = items.postValue(images.values.toList())
}
