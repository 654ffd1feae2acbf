package app.chat.ui

import app.R
import com.bxsk.android.widget.DoubleHitView
import pub.fury.platform.conf.GiftSpec

/** Binds the page's double-hit button to the gift playing: its picture, and the count sent in a row. */
class DoubleHitBindHandler(private val page: ChatSessionPage) : (GiftSpec, Int) -> Unit {
    override fun invoke(spec: GiftSpec, count: Int) {
        val button = page.findCachedViewById(R.id.doubleHitFab) as DoubleHitView? ?: return
        button.setUpTopIcon { GiftImageLoader(spec, count).invoke(it) }
        button.setUpDoubleHitCountTimes { GiftCountBinder(spec, count).invoke(it) }
    }
}
