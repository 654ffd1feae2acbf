/*
 * Resets page to 0 first, so doRealRefresh requests page 1 and replaces the list.
 */
package app.discover.feed

class RefreshJob(private val viewModel: DiscoverRecommendViewModel) {
    suspend operator fun invoke() {
        viewModel.page = 0
        viewModel.doRealRefresh(true)
    }
}
