/*
 * Sends a like or unlike request for the gallery page. On success it flips the page's liked flag,
 * adjusts the like count, and updates the button's icon and text and the page's result state.
 */
package app.discover.feed

import androidx.core.content.res.ResourcesCompat
import app.common.GlobalUtils
import pub.fury.lib.meta.ApiResult
import com.bxsk.android.R
import com.google.android.material.button.MaterialButton
import app.util.showError

class ThumbUpTask(
    private val page: FeedImageGalleryPage,
    private val liked: Boolean,
) {
    suspend operator fun invoke() {
        val result = page.requestThumbUp(liked)
        if (result is ApiResult.Error) {
            // On failure only the error is shown, and no page state changes.
            result.error.showError()
        }
        if (result is ApiResult.Success) {
            page.isThumbedUp = !page.isThumbedUp
            val baseCount = page.likeCount.value
            // The count moves by one in the request's direction: 5 becomes 6 on a like and 4 on an
            // unlike.
            val newCount = if (liked) baseCount + 1 else baseCount - 1
            page.likeCount.value = newCount
            val view = page.requireView().findViewById<MaterialButton>(R.id.thumbUpBtn)
            view.icon = ResourcesCompat.getDrawable(
                page.resources,
                if (liked) R.drawable.mds_ic_thumb_up else R.drawable.mds_ic_thumb_up_outline,
                null,
            )
            view.text = GlobalUtils.formatCount(newCount)
            page.resultState = Pair(liked, page.saidHi())
        }
    }
}
