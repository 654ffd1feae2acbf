/*
 * Fades the double-hit button in or out according to a Boolean, with a 300 ms animation either
 * way.
 */
package app.chat.ui;

import com.bxsk.android.widget.DoubleHitView;

import app.R;
import app.resource.drawable.CommonUtilsKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class DoubleHitFabToggle extends Lambda implements Function1 {
    public final ChatSessionPage page;

    @Override
    public Object invoke(Object o) {
        // The argument must be a non-null Boolean. TRUE fades the button in, and anything else
        // fades it out. A button missing from the page's cache is skipped.
        if ((Boolean) o) {
            DoubleHitView view = (DoubleHitView) page.findViewCached(R.id.doubleHitFab);
            if (view != null) {
                CommonUtilsKt.fadeIn(view, 300L);
            }
        } else {
            DoubleHitView view = (DoubleHitView) page.findViewCached(R.id.doubleHitFab);
            if (view != null) {
                CommonUtilsKt.fadeOut(view, 300L);
            }
        }
        return Unit.INSTANCE;
    }

    public DoubleHitFabToggle(ChatSessionPage page) {
        super(1);
        this.page = page;
    }
}
