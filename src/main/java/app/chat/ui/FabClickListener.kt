/*
 * Handles a click on the chat session page's floating button: it logs an analytics event and, if
 * the feature check passes, sends a guide message for the current chat. On success the wxFab
 * button fades out and is hidden; on an error result the error is shown. The click target can be
 * made unclickable for delayMillis. That delay is scheduled as soon as the coroutine is launched,
 * so it runs from the click, not from when the send finishes.
 */
package app.chat.ui

import android.util.Log
import android.view.View
import android.widget.Button
import app.util.withFeatureCheck
import app.analytics.AnalyticsClient
import app.config.R
import app.config.AppConfig
import app.message.sender.sendWeChatGuide
import pub.fury.lib.meta.ApiResult
import app.util.showError
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class FabClickListener(
    val clickTarget: View,
    val disableOnClick: Boolean,
    val anchorView: View,
    val delayMillis: Long,
    val page: ChatSessionPage
) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (disableOnClick) {
            // Blocks repeated clicks until the postDelayed call at the end of onClick turns
            // clicking back on.
            clickTarget.isClickable = false
        }
        // launch returns at once, so onClick goes on to schedule the re-enable while this view and
        // network work runs on the main thread.
        CoroutineScope(Dispatchers.Main).launch {
            // anchorView must be a Button, otherwise this cast throws ClassCastException inside
            // the coroutine.
            val btn = anchorView as Button
            page.launch {
                // The event carries the chat id and the other user's id, and it is sent from the
                // page's own scope so it does not hold up the send.
                AnalyticsClient.event("wx_exchange_click") {
                    put("scene", "session")
                    put("type", "fab")
                    put("chat_id", page.chatId)
                    put("with_user_id", page.chat.otherUser().id)
                }
            }
            val ctx = page.requireActivity()
            withFeatureCheck(ctx, 52) {
                val chat = page.chat
                sendWeChatGuide(chat) { r ->
                    if (r is ApiResult.Success) {
                        val payload = r.data
                        if (AppConfig.debug) {
                            Log.d("WECHAT", "send exchange wechat id request. $payload")
                        }
                        // If the page's view is gone, or the button is already hidden, nothing is
                        // animated.
                        val fabView = page.view?.findViewById<Button>(R.id.wxFab)
                        if (fabView != null && fabView.visibility == View.VISIBLE) {
                            val shownFab = page.view?.findViewById<Button>(R.id.wxFab)
                            if (shownFab != null && shownFab.visibility == View.VISIBLE) {
                                // Fades out over 300 ms, then sets the button to GONE so it no
                                // longer takes space or clicks.
                                YoYo.with(Techniques.FadeOut)
                                    .duration(300L)
                                    .onEnd { shownFab.visibility = View.GONE }
                                    .playOn(shownFab)
                            }
                        }
                    }
                    if (r is ApiResult.Error) {
                        r.error.showError()
                    }
                }
            }
        }
        // Example: with delayMillis 1000 the target is clickable again one second after the click,
        // whether or not the send has returned.
        if (disableOnClick) {
            clickTarget.postDelayed({
                clickTarget.isClickable = true
            }, delayMillis)
        }
    }
}
