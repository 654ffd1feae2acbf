/*
 * Opens the action popup for a feed card. Given the feed and the tapped view, it calls
 * FeedCardActions.showPopup with the feed_card_popup layout, right gravity and two DisplayUtils.dp
 * values, and passes a FeedClickBinder bound to that feed. The returned popup is stored in
 * owner.popup, so each new tap overwrites the page's previous reference.
 */
package app.features.me.listeners;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.bxsk.android.features.discover.FeedsModel;

import app.R;
import app.util.DisplayUtils;
import app.common.util.FeedCardActions;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

public final class FeedCardFactory extends Lambda implements Function2 {

    public final FeedPage owner;

    public FeedCardFactory(FeedPage owner) {
        super(2);
        this.owner = owner;
    }

    @Override
    public Object invoke(Object feedObject, Object viewObject) {
        FeedsModel group = (FeedsModel) feedObject;
        View view = (View) viewObject;
        FeedPage owner = this.owner;
        Context context = view.getContext();
        owner.popup = FeedCardActions.showPopup(context, view, R.layout.feed_card_popup, Gravity.RIGHT, 0, DisplayUtils.dp(8),
                DisplayUtils.dp(4), true, false, new FeedClickBinder(this, group), 272);
        return Unit.INSTANCE;
    }
}
