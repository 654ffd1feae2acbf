/*
 * Forwards a RecyclerView's scroll state changes to ChatListPage. Dragging and settling go to
 * onScrolling; idle, and any state value not listed, go to onScrollIdle.
 */
package app.chat.page;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

public final class ChatListScrollListener extends RecyclerView.OnScrollListener {
    public final ChatListPage holder;

    public ChatListScrollListener(ChatListPage holder) {
        this.holder = holder;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Scroll offsets are not used; only state changes are forwarded.
        Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
        switch (newState) {
            case RecyclerView.SCROLL_STATE_IDLE:
                ChatListPage.onScrollIdle(holder);
                return;
            case RecyclerView.SCROLL_STATE_DRAGGING:
                ChatListPage.onScrolling(holder);
                return;
            case RecyclerView.SCROLL_STATE_SETTLING:
                ChatListPage.onScrolling(holder);
                return;
            // An unknown state is treated as idle, so the page's idle handling still runs.
            default:
                ChatListPage.onScrollIdle(holder);
                return;
        }
    }
}
