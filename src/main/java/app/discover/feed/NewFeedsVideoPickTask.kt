/*
 * Asks the user to confirm choosing a video. On confirmation it resets the draft list to a single
 * add cell, clears the selection, and opens the "selectVideo" route for a result.
 */
package app.discover.feed

import app.support.coroutine.FeedBuilders
import com.bxsk.android.widget.dialog.ConfirmDialog
import com.bxsk.android.R
import com.bxsk.android.features.me.videobg.LocalVideo

class NewFeedsVideoPickTask(
    private val owner: NewFeedsAddAction,
) {
    suspend operator fun invoke() {
        val confirmed = ConfirmDialog.show(
            title = owner.page.getString(R.string.text_prompt),
            message = owner.page.getString(R.string.text_select_video),
            cancelOnTouchOutside = true,
            okText = owner.page.getString(R.string.text_finish),
            cancelText = owner.page.getString(R.string.text_cancel),
        )
        if (confirmed != true) return
        val viewModel = owner.page.viewModel
        // The reset happens before the selector opens, so the list stays emptied even when no
        // video comes back.
        viewModel.items.value = FeedBuilders.itemsOf(AddFeedItem())
        viewModel.selected.clear()
        owner.page.requireRouter().openForResult("selectVideo") { localVideo: LocalVideo? ->
            if (localVideo != null) {
                owner.page.onVideoSelected(localVideo)
            }
        }
    }
}
