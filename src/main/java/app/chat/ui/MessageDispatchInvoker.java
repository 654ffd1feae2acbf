/*
 * Sends a message view event to the owner's dispatch callback, together with the current chat
 * state.
 */
package app.chat.ui;

import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import pub.fury.im.domain.entity.EMessage;

public final class MessageDispatchInvoker extends Lambda implements Function1 {
    public final MessageActionHandlers owner;
    public final EMessage message;

    @Override
    public Object invoke(Object o) {
        View view = (View) o;
        // Typed as MessageActionHandlers because the dispatch callback is read from that type
        // here, while the other invokers read through BaseMessageActions.
        MessageActionHandlers handlers = owner;
        Function2 dispatchCallback = handlers.dispatchCallback;
        if (dispatchCallback != null) {
            // The message is passed as it is. A missing callback turns the event into nothing.
            dispatchCallback.invoke(handlers.getChatState(), message);
        }
        return Unit.INSTANCE;
    }

    public MessageDispatchInvoker(boolean flag, MessageActionHandlers owner, EMessage message) {
        super(1);
        this.owner = owner;
        this.message = message;
    }
}
