/*
 * When a keyword item is picked on the chat list page, launches the same BroadcastTapJob that
 * typed searches use.
 */
package app.chat.ui;

import app.chat.page.ChatListPage;
import common.ui.base.action.ChatActionHandler;
import app.chat.model.KeyWordsModel;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

public final class KeywordSelectionHandler extends Lambda implements Function2 {
    public final ChatListPage owner;

    @Override
    public Object invoke(Object o, Object item) {
        // The first argument is not read. Only the item matters, and it must be a KeyWordsModel.
        KeyWordsModel keyWordsModel = (KeyWordsModel) item;
        String keyword = keyWordsModel.keyWord;
        ChatActionHandler handler = ChatListPage.getRouter(this.owner);
        ChatListPage presenter = this.owner;
        if (presenter == null) {
            throw null;
        }
        // This launches the same job as a typed search, so picking a keyword behaves like typing
        // it.
        presenter.launch(new BroadcastTapJob(presenter, keyword, handler, null));
        return Unit.INSTANCE;
    }

    public KeywordSelectionHandler(ChatListPage owner) {
        super(2);
        this.owner = owner;
    }
}
