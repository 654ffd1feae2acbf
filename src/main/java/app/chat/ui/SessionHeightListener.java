package app.chat.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Each reported height starts a new ScrollToBottomTask through page.launch. Nothing is
 * deduplicated here.
 */
public final class SessionHeightListener extends Lambda implements Function1 {
    public final ChatSessionPage page;

    @Override
    public Object invoke(Object o) {
        int height = ((Number) o).intValue();
        page.launch(new ScrollToBottomTask(this, height, null));
        return Unit.INSTANCE;
    }

    public SessionHeightListener(ChatSessionPage page) {
        super(1);
        this.page = page;
    }
}
