/*
 * Fades the double-hit button in when given true and out when given false, each over 300
 * milliseconds. It does nothing if the page lacks the button.
 */
package app.chat.session.tasks;

import app.chat.ui.ChatSessionPage;
import com.app.android.R;
import com.bxsk.android.widget.DoubleHitView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import app.resource.drawable.CommonUtilsKt;

public final class DoubleHitVisibilityLambda extends Lambda implements Function1 {
    public final ChatSessionPage chatPage;
    @Override
    public Object invoke(Object o) {
        // The argument must be a non-null Boolean; null fails the unboxing with a
        // NullPointerException.
        if (((Boolean)o).booleanValue()) {
            DoubleHitView doubleHitFab = (DoubleHitView) this.chatPage.findCachedViewById(R.id.doubleHitFab);
            if (doubleHitFab != null) {
                CommonUtilsKt.fadeIn(doubleHitFab, 300L);
            }
        } else {
            DoubleHitView doubleHitFab = (DoubleHitView) this.chatPage.findCachedViewById(R.id.doubleHitFab);
            if (doubleHitFab != null) {
                CommonUtilsKt.fadeOut(doubleHitFab, 300L);
            }
        }
        return Unit.INSTANCE;
    }
    /**
     * The page is kept so the button is looked up on each call rather than once.
     */
    public DoubleHitVisibilityLambda(ChatSessionPage chatPage) {
        super(1);
        this.chatPage = chatPage;
    }
}
