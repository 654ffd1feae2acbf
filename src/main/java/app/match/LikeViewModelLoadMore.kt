/*
 * Asks the view model to fetch items after lastUserId for the given scene, passing false.
 */
package app.match

suspend fun loadMore(viewModel: LikeViewModel, lastUserId: String, scene: String) {
    viewModel.fetch(false, lastUserId, scene)
}
