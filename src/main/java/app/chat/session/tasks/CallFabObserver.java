/*
 * Observer that shows the call button when the observed value is true and sets it GONE when false.
 */
package app.chat.session.tasks;

import app.chat.ui.ChatSessionPage;
import android.widget.Button;

import androidx.core.view.ViewKt;
import androidx.lifecycle.Observer;

import com.app.android.R;

public final class CallFabObserver<T> implements Observer {
    public final ChatSessionPage chatPage;
    public CallFabObserver(ChatSessionPage chatPage) {
        this.chatPage = chatPage;
    }
    @Override public void onChanged(Object t) {
        // The value must be a non-null Boolean, because a null fails the unboxing with a
        // NullPointerException. A missing button makes either branch a no-op.
        if ((Boolean) t) {
            Button callFab = (Button) this.chatPage.findCachedViewById(R.id.callFab);
            if (callFab != null) {
                ViewKt.setVisible(callFab, true);
            }
        } else {
            Button callFab = (Button) this.chatPage.findCachedViewById(R.id.callFab);
            if (callFab != null) {
                ViewKt.setGone(callFab, true);
            }
        }
    }
}
