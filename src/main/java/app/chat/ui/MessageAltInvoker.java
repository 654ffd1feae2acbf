/*
 * Passes a message view event to the owner's action callback with the chat state and the message
 * converted by toArg.
 */
package app.chat.ui;

import android.view.View;

import app.base.message.BaseMessageActions;
import app.util.MessageArgs;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import pub.fury.im.domain.entity.EMessage;

public final class MessageAltInvoker extends Lambda implements Function1 {
    public final MessageActionHandlers owner;
    public final EMessage message;

    @Override
    public Object invoke(Object o) {
        View view = (View) o;
        BaseMessageActions handlers = owner;
        Function2 actionCallback = handlers.actionCallback;
        // A null callback skips the call, and the tap has no other effect.
        if (actionCallback != null) {
            // This is the same callback and arguments that MessageActionInvoker uses, so both
            // events lead to the same action.
            actionCallback.invoke(handlers.getChatState(), MessageArgs.toArg(message));
        }
        return Unit.INSTANCE;
    }

    public MessageAltInvoker(boolean flag, MessageActionHandlers owner, EMessage message) {
        super(1);
        this.owner = owner;
        this.message = message;
    }
}
