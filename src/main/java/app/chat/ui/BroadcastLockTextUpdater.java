/*
 * Shows a broadcast's remaining lock time in whichever item the broadcast list is showing at the
 * moment. The list view is bound at construction, and each model passed in supplies the number.
 */
package app.chat.ui;

import android.view.View;
import android.widget.TextView;

import com.bxsk.android.widget.broadcast.BroadcastListView;

import app.R;
import app.chat.model.BroadcastModel;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class BroadcastLockTextUpdater extends Lambda implements Function1 {
    /**
     * The list is asked for its current child on every call, so the text always lands in the item
     * visible at that moment.
     */
    public final BroadcastListView view;

    // Writes the remaining lock time into the currently shown broadcast item.
    @Override
    public Object invoke(Object input) {
        BroadcastModel model = (BroadcastModel) input;
        View currentShowChildView = view.getCurrentShowChildView();
        // Nothing is written when no child is showing or the child has no lock text view, so an
        // update that arrives then is dropped.
        if (currentShowChildView != null) {
            TextView textView = (TextView) currentShowChildView.findViewById(R.id.broadcastLockText);
            if (textView != null) {
                // The text is a fixed prefix, then the remaining value, then 's'. For example, a
                // remaining value of 12 gives the prefix followed by "12s".
                textView.setText(new StringBuilder().append("锁屏").append(model.remaining).append('s').toString());
            }
        }
        return Unit.INSTANCE;
    }

    public BroadcastLockTextUpdater(BroadcastListView view) {
        super(1);
        this.view = view;
    }
}
