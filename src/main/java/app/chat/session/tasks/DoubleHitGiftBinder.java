/*
 * Binds a gift and its count to the double-hit button. The view receives a GiftIconBinder for its
 * top icon and a GiftCountBinder for its count label; these expect an ImageView and a TextView. A
 * page without the button does nothing.
 */
package app.chat.session.tasks;

import app.chat.ui.ChatSessionPage;
import com.app.android.R;
import com.bxsk.android.widget.DoubleHitView;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import pub.fury.platform.conf.GiftSpec;

/**
 * bind gift to view
 */
public final class DoubleHitGiftBinder extends Lambda implements Function2 {
    public final ChatSessionPage chatPage;
    public DoubleHitGiftBinder(ChatSessionPage chatPage) {
        super(2);
        this.chatPage = chatPage;
    }
    @Override
    public Object invoke(Object o1, Object o2) {
        final GiftSpec giftSpec = (GiftSpec)o1;
        // The count arrives as any Number and is narrowed to int. giftSpec must be non-null or the
        // check below throws.
        final int count = ((Number)o2).intValue();
        Intrinsics.checkNotNullParameter(giftSpec, "giftSpec");
        final DoubleHitView doubleHitFab = (DoubleHitView) this.chatPage.findCachedViewById(R.id.doubleHitFab);
        if (doubleHitFab != null) {
            doubleHitFab.setUpTopIcon(new GiftIconBinder(giftSpec, count));
            doubleHitFab.setUpDoubleHitCountTimes(new GiftCountBinder(giftSpec, count));
        }
        return Unit.INSTANCE;
    }
}
