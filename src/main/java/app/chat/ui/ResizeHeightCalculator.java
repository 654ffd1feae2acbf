package app.chat.ui;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.R;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class ResizeHeightCalculator extends Lambda implements Function1 {
    public final ChatSessionWrapper page;

    // Maps the given height to an offset based on the message container and input area sizes.
    @Override
    public Object invoke(Object o) {
        // The argument must be a Number, or the cast throws.
        int height = ((Number) o).intValue();
        int panelOffset = ChatSessionPage.getPanelOffsetOf(page.owner);
        FrameLayout layout = (FrameLayout) page.owner.findViewCached(R.id.messageContainer);
        int offset;
        // Example: container 1000, panel offset 200. A height of 900 exceeds 800, so the first
        // branch is taken.
        if (layout.getMeasuredHeight() - panelOffset < height) {
            ViewGroup group = (ConstraintLayout) page.owner.findViewCached(R.id.inputArea);
            // With an input area 120 high, this gives 60, whatever the height was.
            offset = group.getMeasuredHeight() / 2;
        } else {
            ViewGroup group = (ConstraintLayout) page.owner.findViewCached(R.id.inputArea);
            // Example: height 500, panel offset 200, input area 120 gives 500 - 200 + 120 = 420.
            offset = height - panelOffset + group.getMeasuredHeight();
        }
        return offset;
    }

    public ResizeHeightCalculator(ChatSessionWrapper page) {
        super(1);
        this.page = page;
    }
}
