/*
 * Deletes a feed on the server. On success it also drops that feed from the view model's feed list
 * so observers see the removal.
 */
package app.detail.jobs

import com.bxsk.android.features.discover.FeedsModel
import com.bxsk.android.features.discover.NewFeedsRepository
import app.util.request as safeApiCall
import app.util.showError
import pub.fury.lib.meta.ApiResult

class DeleteFeedJob(
    private val viewModel: TimeLineViewModel,
    private val feed: FeedsModel
) {
    suspend operator fun invoke() {
        // The request is built inside a lambda that receives the token.
        val result = safeApiCall { token ->
            val repository = NewFeedsRepository.getInstance()
            repository.deleteFeed(token, feed.id)
        }
        when (result) {
            is ApiResult.Success -> {
                val data = result.data
                // A null current value starts an empty list, and the copy is written back as a new
                // list rather than edited in place.
                val feeds = viewModel.feeds.value?.toMutableList() ?: mutableListOf()
                val index = feeds.indexOfFirst { it.id == feed.id }
                // If the feed is already missing, the unchanged copy is still assigned.
                if (index >= 0) feeds.removeAt(index)
                viewModel.feeds.value = feeds
            }

            is ApiResult.Error -> {
                // Errors are shown to the user, and any other result is ignored.
                result.error.showError()
            }

            else -> {

            }
        }
    }
}
