/*
 * Passes a copy request for one message to the owner's copy callback, together with the current
 * chat state.
 */
package app.chat.ui;

import app.base.message.BaseMessageActions;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import pub.fury.im.domain.entity.EMessage;

public final class MessageCopyInvoker extends Lambda implements Function0 {
    public final MessageActionHandlers owner;
    public final EMessage message;

    @Override
    public Object invoke() {
        BaseMessageActions handlers = owner;
        Function2 copyCallback = handlers.copyCallback;
        // With no copy callback set, nothing happens.
        if (copyCallback != null) {
            // The raw message is passed here, unlike the action invokers, which convert it with
            // toArg first.
            copyCallback.invoke(handlers.getChatState(), message);
        }
        return Unit.INSTANCE;
    }

    public MessageCopyInvoker(boolean flag, MessageActionHandlers owner, EMessage message) {
        super(0);
        this.owner = owner;
        this.message = message;
    }
}
