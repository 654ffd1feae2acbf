/*
 * Sets a count label to the count prefixed with "x", showing "x99+" for anything above 99.
 */
package app.chat.session.tasks;

import android.widget.TextView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import pub.fury.platform.conf.GiftSpec;

public final class GiftCountBinder extends Lambda implements Function1 {
    public final GiftSpec gift;
    public final int count;
    public GiftCountBinder(GiftSpec gift, int count) {
        super(1);
        this.gift = gift;
        this.count = count;
    }
    @Override
    public Object invoke(Object obj) {
        TextView view = (TextView) obj;
        Intrinsics.checkNotNullParameter(view, "it");
        // Counts map as follows: 0 or negative gives "x0", 5 gives "x5", 99 gives "x99" and 100
        // gives "x99+". The char 'x' joins the string by concatenation.
        view.setText(this.count <= 0 ? "x0" : this.count <= 99 ? 'x' + String.valueOf(this.count) : this.count > 99 ? "x99+" : "");
        return Unit.INSTANCE;
    }
}
