/*
 * Runs a search for text typed on the chat list page, as a BroadcastTapJob launched on that page.
 */
package app.chat.ui;

import app.chat.page.ChatListPage;
import common.ui.base.action.ChatActionHandler;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class KeywordSearchHandler extends Lambda implements Function1 {
    public final ChatListPage owner;

    @Override
    public Object invoke(Object o) {
        String s = (String) o;
        // Only non-empty text is handled.
        if (s != null && s.length() != 0) {
            ChatListPage presenter = owner;
            // The router is fetched before the launch and handed to the job together with the page
            // and the text.
            ChatActionHandler handler = ChatListPage.getRouter(presenter);
            if (presenter == null) {
                throw null;
            }
            // Each non-empty input launches its own job, with no check against one already
            // running.
            presenter.launch(new BroadcastTapJob(presenter, s, handler, null));
        }
        return Unit.INSTANCE;
    }

    public KeywordSearchHandler(ChatListPage owner) {
        super(1);
        this.owner = owner;
    }
}
