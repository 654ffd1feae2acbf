package app.detail.jobs

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.bxsk.android.features.discover.ImageFeedItem

/** The evidence pictures of a report, in the order added; [items] shows them. */
class ReportUserViewModel : ViewModel() {
    val images = LinkedHashMap<Int, ImageFeedItem>()
    val items = MutableLiveData<List<ImageFeedItem>>(emptyList())

    fun refresh() = items.postValue(images.values.toList())
}
