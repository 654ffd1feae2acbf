/*
 * Sends a retry request for one message to the owner's retry callback, together with the current
 * chat state.
 */
package app.chat.ui;

import app.base.message.BaseMessageActions;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import pub.fury.im.domain.entity.EMessage;

public final class MessageRetryInvoker extends Lambda implements Function0 {
    public final MessageActionHandlers owner;
    public final EMessage message;

    @Override
    public Object invoke() {
        BaseMessageActions handlers = owner;
        Function2 retryCallback = handlers.retryCallback;
        // With no retry callback set, nothing happens.
        if (retryCallback != null) {
            // The raw message is passed, so the callback gets the message object the invoker was
            // built with.
            retryCallback.invoke(handlers.getChatState(), message);
        }
        return Unit.INSTANCE;
    }

    public MessageRetryInvoker(boolean flag, MessageActionHandlers owner, EMessage message) {
        super(0);
        this.owner = owner;
        this.message = message;
    }
}
