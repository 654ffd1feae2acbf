/*
 * Hides both blacklist actions, add and remove, inside a view it is given. One shared stateless
 * instance serves as a one-argument Kotlin function.
 */
package app.chat.ui;

import android.view.View;
import android.widget.TextView;

import app.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class BlackListOptionsHider extends Lambda implements Function1 {
    public static final BlackListOptionsHider instance = new BlackListOptionsHider();

    @Override
    public Object invoke(Object o) {
        View view = (View) o;
        View addView = (TextView) view.findViewById(R.id.actionAddBlackList);
        View removeView = (TextView) view.findViewById(R.id.actionRemoveBlackList);
        // GONE takes both actions out of layout, not only out of sight, so the items around them
        // close the gap.
        addView.setVisibility(View.GONE);
        removeView.setVisibility(View.GONE);
        return Unit.INSTANCE;
    }

    public BlackListOptionsHider() {
        super(1);
    }
}
