/*
 * Sends an add or delete like request for one feed, and only after it succeeds updates the list
 * through updateThumbUp.
 */
package app.discover.feed

import pub.fury.lib.meta.Failure
import app.util.request
import app.util.showToast

internal class ThumbUpJob(
    private val viewModel: DiscoverRecommendViewModel,
    private val isThumbUp: Boolean,
    private val feedId: Long
) {
    suspend operator fun invoke() {
        // 选择动作
        val result = when {
            !isThumbUp -> {
                // 删除点赞操作
                request { token -> FeedsRepository.get().deleteThumbUp(token, feedId) }
            }
            else -> {
                // 添加点赞操作
                request { token -> FeedsRepository.get().addThumbUp(token, feedId) }
            }
        }

        // The first element of toPair is the failure. When it is set, its message is shown and the
        // list stays as it was.
        val failure: Failure? = result.toPair().first
        if (failure != null) {
            showToast(failure.message)
            return
        }

        // 只有这里的请求成功，才会将对应的点赞状态进行改变
        viewModel.updateThumbUp(feedId, isThumbUp)
    }
}
