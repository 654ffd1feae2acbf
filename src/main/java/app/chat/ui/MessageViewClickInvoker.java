/*
 * Passes a click on a message's view to the owner's view click callback.
 */
package app.chat.ui;

import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import pub.fury.im.domain.entity.EMessage;

public final class MessageViewClickInvoker extends Lambda implements Function1 {
    public final MessageActionHandlers owner;
    public final EMessage message;

    @Override
    public Object invoke(Object o) {
        View view = (View) o;
        Function2 viewClickCallback = owner.viewClickCallback;
        if (viewClickCallback != null) {
            // Unlike the other invokers, this passes the clicked view instead of the chat state,
            // so the callback can act on that view.
            viewClickCallback.invoke(view, message);
        }
        return Unit.INSTANCE;
    }

    public MessageViewClickInvoker(boolean flag, MessageActionHandlers owner, EMessage message) {
        super(1);
        this.owner = owner;
        this.message = message;
    }
}
