/*
 * Receives the result of the call type picker and starts a video or voice call from the session
 * page. The page is reached through the click coroutine that opened the picker.
 */
package app.chat.ui;

import android.content.Context;
import android.widget.Button;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class CallTypeSelectCallback extends Lambda implements Function1 {
    public final Button button;
    public final ClickCoroutine parent;

    /**
     * A null result means no choice was made, and nothing happens. TRUE starts a video call, and
     * any other non-null value starts a voice call.
     */
    @Override
    public Object invoke(Object o) {
        Boolean video = (Boolean) o;
        if (video != null) {
            if (Intrinsics.areEqual(video, Boolean.TRUE)) {
                ChatSessionPage page = parent.listener.page;
                // The button's context is passed to the page, so the call starts from the context
                // the button is attached to.
                Context context = button.getContext();
                page.sendVideoCall(context);
            } else {
                ChatSessionPage page = parent.listener.page;
                Context context = button.getContext();
                page.sendVoiceCall(context);
            }
        }
        return Unit.INSTANCE;
    }

    public CallTypeSelectCallback(Button button, ClickCoroutine parent) {
        super(1);
        this.button = button;
        this.parent = parent;
    }
}
