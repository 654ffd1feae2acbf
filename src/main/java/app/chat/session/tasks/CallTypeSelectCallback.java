/*
 * Acts on the call-type picker's result: true starts a voice call and false a video call on the
 * chat page, using the button's context.
 */
package app.chat.session.tasks;

import app.chat.ui.ChatSessionPage;
import android.content.Context;
import android.widget.Button;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class CallTypeSelectCallback extends Lambda implements Function1 {
    public final CallFabStatusCoroutine status;
    public final Button button;
    public CallTypeSelectCallback(Button button, CallFabStatusCoroutine status) {
        super(1);
        this.button = button;
        this.status = status;
    }
    @Override
    public Object invoke(Object o) {
        Boolean audioCall = (Boolean)o;
        // A null result starts no call. A result that is not a Boolean fails the cast above with
        // ClassCastException.
        if (audioCall != null) {
            if (Intrinsics.areEqual(audioCall, Boolean.TRUE)) {
                ChatSessionPage chatPage  = this.status.clickListener.chatPage;
                Context context = this.button.getContext();
                Intrinsics.checkNotNullExpressionValue(context, "context");
                chatPage.sendVoiceCall(context);
            } else {
                ChatSessionPage chatPage  = this.status.clickListener.chatPage;
                Context context = this.button.getContext();
                Intrinsics.checkNotNullExpressionValue(context, "context");
                chatPage.sendVideoCall(context);
            }
        }
        return Unit.INSTANCE;
    }
}
