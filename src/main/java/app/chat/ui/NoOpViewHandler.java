/*
 * A shared one-argument handler that accepts a view and does nothing, for places that require a
 * view callback.
 */
package app.chat.ui;

import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class NoOpViewHandler extends Lambda implements Function1 {
    public static final NoOpViewHandler instance = new NoOpViewHandler();

    @Override
    public Object invoke(Object o) {
        View view = (View) o;
        // It always returns Unit and leaves the view unchanged.
        return Unit.INSTANCE;
    }

    public NoOpViewHandler() {
        super(1);
    }
}
