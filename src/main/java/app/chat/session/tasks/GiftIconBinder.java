/*
 * Loads the gift's icon with Glide into the ImageView it is given, which must be non-null or the
 * check throws.
 */
package app.chat.session.tasks;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import pub.fury.platform.conf.GiftSpec;

public final class GiftIconBinder extends Lambda implements Function1 {
    public final GiftSpec gift;
    @Override
    public Object invoke(Object o) {
        ImageView view = (ImageView)o;
        Intrinsics.checkNotNullParameter(view, "it");
        // Glide.with(view) ties the request to the view, and into(view) replaces any earlier load
        // on that view.
        Glide.with(view).load(this.gift.icon).into(view);
        return Unit.INSTANCE;
    }
    public GiftIconBinder(GiftSpec gift, int i) {
        super(1);
        this.gift = gift;
    }
}
