/*
 * A click listener that launches the call button coroutine on the main dispatcher. It can make its
 * view unclickable for a set time after each tap.
 */
package app.chat.ui;

import android.view.View;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

public final class DebouncedClickListener implements View.OnClickListener {
    /**
     * The view whose clickability is toggled. It is separate from linkedView, which the coroutine
     * reads as the button.
     */
    public final View clickedView;
    public final boolean disableAfterClick;
    public final View linkedView;
    /**
     * The time in milliseconds before the view becomes clickable again. It is used only when
     * disableAfterClick is set.
     */
    public final long delayMillis;
    public final ChatSessionPage page;

    @Override
    public final void onClick(View view) {
        // The view is made unclickable before the launch, so a quick second tap finds it already
        // off.
        if (disableAfterClick) {
            clickedView.setClickable(false);
        }
        // Each tap launches in a new main-dispatcher scope rather than a page scope, so the
        // coroutine is not cancelled with the page.
        BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getMain()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ClickCoroutine(this, null));
        if (disableAfterClick) {
            // The view is re-enabled from the main thread after the delay. With 500 ms, taps in
            // that window are not taken.
            clickedView.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    DebouncedClickListener.this.clickedView.setClickable(true);
                }
            }, delayMillis);
        }
    }

    public DebouncedClickListener(View clickedView, boolean disableAfterClick, View linkedView, long delayMillis, ChatSessionPage page) {
        this.clickedView = clickedView;
        this.disableAfterClick = disableAfterClick;
        this.linkedView = linkedView;
        this.delayMillis = delayMillis;
        this.page = page;
    }
}
