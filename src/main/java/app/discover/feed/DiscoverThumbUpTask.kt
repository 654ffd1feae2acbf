/*
 * Behind a feature check, sends the given liked state for one feed to the page's view model,
 * running the call in the view model's scope.
 */
package app.discover.feed

import androidx.lifecycle.viewModelScope
import com.bxsk.android.features.discover.FeedsModel
import kotlinx.coroutines.launch
import app.util.withFeatureCheck

class DiscoverThumbUpTask(
    private val owner: DiscoverRecommendController,
    private val feed: FeedsModel,
    private val liked: Boolean,
) {
    suspend operator fun invoke() {
        withFeatureCheck(owner.page.activity, 37) {
            val viewModel = owner.page.viewModel
            val feedId = feed.id
            // The launched call outlives this block and is cancelled with the view model's scope.
            viewModel.viewModelScope.launch {
                viewModel.thumbUp(liked, feedId)
            }
        }
    }
}
