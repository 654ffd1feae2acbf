/*
 * Moves the image by changing its translation, not its layout position. A gesture must begin with
 * ACTION_DOWN, which resets the start point, the last point and the drag flag for its move and up
 * events. Each move then shifts the image by how far the finger went since the previous event.
 */
package com.bxsk.android.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import androidx.appcompat.widget.AppCompatImageView
import kotlin.math.hypot

/**
 * An image the user can drag around inside its parent; a touch that does not move past the touch
 * slop stays a click.
 */
class DraggableImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {
    private val slop = ViewConfiguration.get(context).scaledTouchSlop
    private var startX = 0f
    private var startY = 0f
    private var lastX = 0f
    private var lastY = 0f
    private var dragging = false

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                startX = event.rawX; startY = event.rawY
                lastX = startX; lastY = startY
                dragging = false
            }
            MotionEvent.ACTION_MOVE -> {
                // Distance is measured from the down point, and once set, dragging stays true
                // until the next down. For example, with a slop of 24, a move of (18, 18) is about
                // 25.5 and counts as a drag.
                if (hypot(event.rawX - startX, event.rawY - startY) > slop) dragging = true
                if (dragging) {
                    // The image stays inside its parent.
                    val parent = parent as? View
                    val x = translationX + event.rawX - lastX
                    val y = translationY + event.rawY - lastY
                    // Keeps the view's edges within the parent: translation runs from -left to
                    // parent.width - right. For example, left 100, right 200 and parent width 1080
                    // allow -100..880.
                    translationX = if (parent == null) x else x.coerceIn(-left.toFloat(), (parent.width - right).toFloat())
                    translationY = if (parent == null) y else y.coerceIn(-top.toFloat(), (parent.height - bottom).toFloat())
                    lastX = event.rawX; lastY = event.rawY
                }
            }
            // A view made unclickable (a debounce) takes no click.
            MotionEvent.ACTION_UP -> if (!dragging && isClickable) performClick()
        }
        // Consuming every event keeps the rest of the gesture coming to this view.
        return true
    }

    override fun performClick(): Boolean = super.performClick()
}
