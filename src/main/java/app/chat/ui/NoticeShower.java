package app.chat.ui;

import app.util.CoroutineUtils;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Each call shows the "notice" entry through the owner's current action handler.
 */
public final class NoticeShower extends Lambda implements Function0 {
    public final ChatSessionPresenter owner;

    @Override
    public Object invoke() {
        CoroutineUtils.showNotice(ChatSessionPresenter.getActionHandler(owner), "notice", null, null, null, 14, null);
        return Unit.INSTANCE;
    }

    public NoticeShower(ChatSessionPresenter owner) {
        super(0);
        this.owner = owner;
    }
}
