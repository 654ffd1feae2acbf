/*
 * Writes the count of a gift into a text view as a multiplier label, capped for display.
 */
package app.chat.ui;

import android.widget.TextView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import pub.fury.platform.conf.GiftSpec;

public final class GiftCountBinder extends Lambda implements Function1 {
    public final GiftSpec gift;
    public final int count;

    @Override
    public Object invoke(Object o) {
        TextView view = (TextView) o;
        int current = this.count;
        // A count of zero or below shows "x0", a count of 1 to 99 shows the number, and anything
        // larger shows "x99+". For example, 7 gives "x7" and 150 gives "x99+".
        view.setText(current <= 0 ? "x0" : current <= 99 ? new StringBuilder().append('x').append(this.count).toString() : current > 99 ? "x99+" : "");
        return Unit.INSTANCE;
    }

    public GiftCountBinder(GiftSpec gift, int count) {
        super(1);
        this.gift = gift;
        this.count = count;
    }
}
