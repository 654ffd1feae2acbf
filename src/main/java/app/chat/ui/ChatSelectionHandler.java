/*
 * Turns a chat picked in the chat list into a coroutine that opens its session, launched on the
 * list page.
 */
package app.chat.ui;

import app.chat.page.ChatListPage;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import pub.fury.im.domain.entity.EChat;

public final class ChatSelectionHandler extends Lambda implements Function1 {
    public final ChatListPage owner;

    @Override
    public Object invoke(Object o) {
        EChat chat = (EChat) o;
        // The handler passes itself as well as the chat, so the coroutine can get back to the
        // owning page.
        owner.launch(new OpenChatSessionCoroutine(this, chat, null));
        return Unit.INSTANCE;
    }

    public ChatSelectionHandler(ChatListPage owner) {
        super(1);
        this.owner = owner;
    }
}
