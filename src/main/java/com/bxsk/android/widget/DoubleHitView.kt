package com.bxsk.android.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.util.dp

/**
 * The double-hit button: a tap sends the last gift again. It shows the gift's icon on top and
 * how many were sent in a row below; the caller binds both.
 */
class DoubleHitView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {
    private val topIcon = ImageView(context)
    private val countText = TextView(context)

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        isClickable = true
        addView(topIcon, LayoutParams(dp(40), dp(40)))
        addView(countText, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }

    /** Binds the icon on top of the button. */
    fun setUpTopIcon(bind: (ImageView) -> Unit) = bind(topIcon)

    /** Binds the count of the gifts sent in a row. */
    fun setUpDoubleHitCountTimes(bind: (TextView) -> Unit) = bind(countText)
}
