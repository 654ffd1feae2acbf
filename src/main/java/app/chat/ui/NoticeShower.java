/*
 * Moves to the notice screen through the chat list page's router, with no arguments.
 */
package app.chat.ui;

import app.chat.page.ChatListPage;
import kotlin.collections.MapsKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class NoticeShower extends Lambda implements Function0 {
    public final ChatListPage owner;

    @Override
    public Object invoke() {
        // The empty map means the notice screen gets no arguments and has to load its own data.
        ChatListPage.getRouter(owner).navigate("notice", MapsKt.emptyMap());
        return Unit.INSTANCE;
    }

    public NoticeShower(ChatListPage owner) {
        super(0);
        this.owner = owner;
    }
}
