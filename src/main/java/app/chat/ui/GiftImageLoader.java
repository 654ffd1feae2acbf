/*
 * Loads a gift's image from its URL into the image view it is given, using Glide.
 */
package app.chat.ui;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import pub.fury.platform.conf.GiftSpec;

public final class GiftImageLoader extends Lambda implements Function1 {
    public final GiftSpec gift;

    @Override
    public Object invoke(Object o) {
        ImageView view = (ImageView) o;
        // Glide is tied to the view, so the load follows the lifecycle of the view's host, and a
        // later load into the same view replaces this one.
        Glide.with(view).load(gift.imageUrl).into(view);
        return Unit.INSTANCE;
    }

    public GiftImageLoader(GiftSpec gift, int index) {
        super(1);
        this.gift = gift;
    }
}
