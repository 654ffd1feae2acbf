/*
 * Given a view, installs on it a FeedClickListener built from that view (twice), true, 500L and
 * this binder. The feed field keeps the feed that FeedCardFactory chose, within reach of the
 * listener.
 */
package app.features.me.listeners;

import android.view.View;

import com.bxsk.android.features.discover.FeedsModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class FeedClickBinder extends Lambda implements Function1 {

    public final FeedCardFactory cardFactory;
    public final FeedsModel feed;

    public FeedClickBinder(FeedCardFactory cardFactory, FeedsModel feed) {
        super(1);
        this.cardFactory = cardFactory;
        this.feed = feed;
    }

    @Override
    public Object invoke(Object receiver) {
        View card = (View) receiver;
        card.setOnClickListener(new FeedClickListener(card, true, card, 500L, this));
        return Unit.INSTANCE;
    }
}
