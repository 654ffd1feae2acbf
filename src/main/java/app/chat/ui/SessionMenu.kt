package app.chat.ui

import app.R

/** The session's "more" items, by the index the page's onPopWindowClick takes: report, unblock, block, remark. */
val MoreMenuItems: List<Pair<Int, Int>> = listOf(
    1 to R.string.menu_report,
    3 to R.string.menu_block,
    2 to R.string.menu_unblock,
    4 to R.string.menu_remark
)

/** A tap on a "more" item: the popup closes and the page runs the item's action. */
class MorePopupClickListener(private val page: ChatSessionPage) : (Int) -> Unit {
    override fun invoke(which: Int) {
        page.popupWindow?.dismiss()
        page.launch { page.onPopWindowClick(which) }
    }
}
