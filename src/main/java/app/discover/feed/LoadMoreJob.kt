/*
 * Loads the next page by calling doRealRefresh without clearing the list.
 */
package app.discover.feed

class LoadMoreJob(private val viewModel: DiscoverRecommendViewModel) {
    suspend operator fun invoke() {
        viewModel.doRealRefresh(false)
    }
}
