/*
 * Fills a state map with a chat partner's nickname and a pinned flag that were captured when the
 * mapper was built.
 */
package app.chat.ui;

import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import pub.fury.im.domain.entity.EChat;

public final class ChatStateMapper extends Lambda implements Function1 {
    public final EChat chat;
    public final boolean top;

    @Override
    public Object invoke(Object input) {
        Map map = (Map) input;
        // Keys already in the map are overwritten, so the same map can be refreshed for another
        // chat.
        map.put("nickname", chat.getUser().nickname);
        map.put("top", top);
        return Unit.INSTANCE;
    }

    public ChatStateMapper(EChat chat, boolean top) {
        super(1);
        this.chat = chat;
        this.top = top;
    }
}
