/*
 * Queues home pop-ups and shows them one at a time as a white card laid over the home's content
 * view. Callers add XpDetail entries to popUps and call showNext, and attach resets the queue and
 * points activityGetter at a new home. The showing slot gates the queue and is only touched on the
 * UI thread. A card's buttons close it, run the pop-up's callback (plus its OK action for OK),
 * then call showNext for the next entry.
 */
package com.bxsk.android.features.alert.helper

import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.app.ActivityCompat
import app.core.AppPrefs
import app.playground.PlaygroundUtils
import com.bxsk.android.features.alert.popup.XpDetail
import com.bxsk.android.features.home.MainActivity
import com.bxsk.android.features.home.recommend.NearbyUser
import java.lang.ref.WeakReference
import pub.fury.im.features.playground.CheckInItem
import java.util.Vector

/** The home's pop-up queue: shown one at a time as a card over the home, while the home is in the foreground. */
object RealTimePopUpController {
    /**
     * Set by attach. While it is null, showNext does nothing. The home is held through a weak
     * reference, so this object does not keep a finished activity alive.
     */
    var activityGetter: (() -> MainActivity?)? = null
    /**
     * A Vector, so code on other threads can add entries while the UI thread removes them. Index 0
     * is shown first.
     */
    val popUps = Vector<XpDetail>()
    /**
     * The pop-up whose card is on screen. While it is non-null, showNext leaves the queue alone
     * until close clears it.
     */
    private var showing: XpDetail? = null

    /** The home that shows the queue, from now on with a queue of its own. */
    fun attach(activity: MainActivity) {
        // Clearing both gives the newly attached home an empty queue and no pop-up marked as
        // showing.
        popUps.clear()
        showing = null
        val ref = WeakReference(activity)
        activityGetter = { ref.get() }
    }

    /** Shows the first queued pop-up unless one is showing. Any thread. */
    fun showNext() {
        // If no home is attached or it has been collected, this returns and the queued entries
        // wait for a later call.
        val activity = activityGetter?.invoke() ?: return
        activity.runOnUiThread {
            // The check runs on the UI thread, so two showNext calls from different threads still
            // put up only one card.
            if (showing != null || popUps.isEmpty()) return@runOnUiThread
            val popUp = popUps.removeAt(0)
            showing = popUp
            val (title, message) = textOf(popUp)
            val content = activity.findViewById<ViewGroup>(android.R.id.content)
            val card = LinearLayout(activity).apply {
                orientation = LinearLayout.VERTICAL
                setBackgroundColor(Color.WHITE)
                setPadding(48, 48, 48, 48)
                isClickable = true
            }
            // The card is removed and showing cleared before the callbacks run. A callback that
            // queues a pop-up and calls showNext is therefore not blocked, and the closing
            // showNext then takes the next queued entry.
            fun close(ok: Boolean) {
                content.removeView(card)
                showing = null
                popUp.callback?.invoke()
                // OK runs okOf's action after the callback. Close runs only the callback.
                if (ok) okOf(popUp, activity)?.invoke()
                showNext()
            }
            card.addView(TextView(activity).apply { text = title; textSize = 18f })
            card.addView(TextView(activity).apply { text = message })
            card.addView(Button(activity).apply { text = "好的"; setOnClickListener { close(true) } })
            card.addView(Button(activity).apply { text = "关闭"; setOnClickListener { close(false) } })
            // The card goes into android.R.id.content, full width and centred. Since the card is
            // clickable, taps on it stay on it.
            content.addView(card, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        }
    }

    /**
     * The title and message come from the type. For "sayhi", users A and B give "A、B". For
     * "check_in", an item with day 2 and reward R gives "第2天 R". Any other type shows its name and
     * an empty message.
     */
    private fun textOf(popUp: XpDetail): Pair<String, String> = when (popUp.type) {
        "teenager_mode_modal" -> "青少年模式" to "为呵护未成年人健康成长，特别推出青少年模式，可在设置中开启"
        "sayhi" -> "附近的人" to (popUp.data["users"] as List<*>).joinToString("、") { (it as NearbyUser).nickname }
        "newbie_gift" -> "新人礼包" to (popUp.data["rewards"] as List<*>).joinToString("、")
        "check_in" -> "每日签到" to (popUp.data["items"] as List<*>).joinToString("、") { (it as CheckInItem).let { i -> "第${i.day}天 ${i.reward}" } }
        "location_request" -> "开启定位" to "开启定位，看看附近的人"
        else -> popUp.name to ""
    }

    /** What OK does: the pop-up's action; the teenager notice is marked as read, the location request asks for permission. */
    private fun okOf(popUp: XpDetail, activity: MainActivity): (() -> Unit)? = when (popUp.type) {
        "teenager_mode_modal" -> { { AppPrefs.prefs().putBoolean("teenager_mode_known", true) } }
        "location_request" -> { { ActivityCompat.requestPermissions(activity, PlaygroundUtils.locationPermissions.toTypedArray(), 0) } }
        else -> popUp.action
    }
}
