/*
 * Sends a long tap on a message view to the same action callback that other message taps use.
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

/**
 * A missing actionCallback makes this a no-op. The message goes through MessageArgs.toArg
 * before being passed.
 */
public final class MessageLongTapInvoker extends Lambda implements Function1 {
    public final MessageActionHandlers owner;
    public final EMessage message;

    @Override
    public Object invoke(Object o) {
        View view = (View) o;
        BaseMessageActions handlers = owner;
        Function2 actionCallback = handlers.actionCallback;
        if (actionCallback != null) {
            // The callback cannot tell a long tap from a plain tap, because it gets the same chat
            // state and converted message.
            actionCallback.invoke(handlers.getChatState(), MessageArgs.toArg(message));
        }
        return Unit.INSTANCE;
    }

    public MessageLongTapInvoker(boolean flag, MessageActionHandlers owner, EMessage message) {
        super(1);
        this.owner = owner;
        this.message = message;
    }
}
