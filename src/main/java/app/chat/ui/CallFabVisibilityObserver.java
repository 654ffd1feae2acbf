/*
 * Observes a Boolean and shows or removes the session page's call button to match it. The button
 * is looked up through the page's cached view lookup each time the value changes.
 */
package app.chat.ui;

import android.widget.Button;

import androidx.core.view.ViewKt;
import androidx.lifecycle.Observer;

import app.R;

public final class CallFabVisibilityObserver<T> implements Observer {
    public final ChatSessionPage page;

    @Override
    public void onChanged(Object o) {
        Boolean visible = (Boolean) o;
        if (visible) {
            Button button = (Button) page.findViewCached(R.id.callFab);
            if (button != null) {
                // setVisible(true) makes the button VISIBLE. The false branch uses setGone, so a
                // hidden button takes no space. A button that is not in the cache is skipped.
                ViewKt.setVisible(button, true);
            }
        } else {
            Button button = (Button) page.findViewCached(R.id.callFab);
            if (button != null) {
                ViewKt.setGone(button, true);
            }
        }
    }

    public CallFabVisibilityObserver(ChatSessionPage page) {
        this.page = page;
    }
}
