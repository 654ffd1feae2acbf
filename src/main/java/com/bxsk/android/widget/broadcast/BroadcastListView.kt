package com.bxsk.android.widget.broadcast

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

/** Shows one broadcast at a time; the one shown is its current child. */
class BroadcastListView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    fun show(item: View) {
        removeAllViews()
        addView(item)
    }

    fun getCurrentShowChildView(): View? = if (childCount > 0) getChildAt(0) else null
}
