/*
 * Takes a chat and the view tied to it, and launches an accept coroutine for them on the chat list
 * page.
 */
package app.chat.ui;

import app.chat.page.ChatListPage;
import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import pub.fury.im.domain.entity.EChat;

public final class ChatViewLauncher extends Lambda implements Function2 {
    public final ChatListPage owner;

    @Override
    public Object invoke(Object first, Object second) {
        EChat chat = (EChat) first;
        View view = (View) second;
        // The argument order is chat first, then view, but the coroutine takes the handler, view,
        // chat and then a null continuation.
        owner.launch(new ChatAcceptCoroutine(this, view, chat, null));
        return Unit.INSTANCE;
    }

    public ChatViewLauncher(ChatListPage owner) {
        super(2);
        this.owner = owner;
    }
}
