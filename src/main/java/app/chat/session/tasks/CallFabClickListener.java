/*
 * Click handler for the call button: each click launches CallFabStatusCoroutine on the main
 * dispatcher, which opens the call-type picker. When disableDuringClick is set, the click target
 * is made unclickable for delayMillis to block repeated taps. The re-enable is timed and is not
 * tied to when the coroutine finishes.
 */
package app.chat.session.tasks;

import app.chat.ui.ChatSessionPage;
import android.view.View;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

public final class CallFabClickListener implements View.OnClickListener{
    public final boolean disableDuringClick;
    public final long delayMillis;
    public final ChatSessionPage chatPage;
    public final View clickTarget;
    public final View callButton;
    public CallFabClickListener(
                          View clickTarget,
                          boolean disableDuringClick,
                          View callButton,
                          long delayMillis,
                          ChatSessionPage chatPage) {
        this.clickTarget = clickTarget;
        this.disableDuringClick = disableDuringClick;
        this.callButton  = callButton;
        this.delayMillis = delayMillis;
        this.chatPage    = chatPage;
    }
    @Override public final void onClick(View it) {
        if (this.disableDuringClick) {
            this.clickTarget.setClickable(false);
        }
        // The instance built with a null completion serves as a template; launch makes the running
        // copy through its create method. The body then runs later on the main thread rather than
        // inside onClick.
        BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getMain()),
                              EmptyCoroutineContext.INSTANCE,
                      CoroutineStart.DEFAULT,
                              new CallFabStatusCoroutine(this,null));
        if (this.disableDuringClick) {
            this.clickTarget.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    CallFabClickListener.this.clickTarget.setClickable(true);
                }
            }, this.delayMillis);
        }
    }


}
