/*
 * Asks the user to confirm changing the feed's media. On confirmation it empties the draft list
 * and selection, then opens the image picker and passes the picked images to the page.
 */
package app.discover.feed

import app.support.FeedActions
import app.support.coroutine.FeedBuilders
import com.bxsk.android.widget.dialog.ConfirmDialog
import com.bxsk.android.R

class NewFeedsAddTask(
    private val owner: NewFeedsAddAction,
) {
    suspend operator fun invoke() {
        val confirmed = ConfirmDialog.show(
            title = owner.page.getString(R.string.text_prompt),
            message = owner.page.getString(R.string.text_confirm_change_feeds),
            cancelOnTouchOutside = true,
            okText = owner.page.getString(R.string.text_finish),
            cancelText = owner.page.getString(R.string.text_cancel),
        )
        // A false or null answer returns before anything changes, so the current draft stays as it
        // is.
        if (confirmed != true) return
        val viewModel = owner.page.viewModel
        // Reset to a single add cell and clear the selection before picking, so
        // picking starts from an emptied list.
        viewModel.items.value = FeedBuilders.itemsOf(AddFeedItem())
        viewModel.selected.clear()
        // The page receives only the images list from the pick result.
        FeedActions.pickImages(owner.page.requireRouter(), owner.page.context) { picked ->
            owner.page.onImagesPicked(picked.images)
        }
    }
}
