package app.chat.page;

import android.view.View;
import android.widget.FrameLayout;

import f.l.a.a.b.j.a;

/**
 * Root-view click handler. It can disable the view, then hands a PinClickContinuation to a.L2,
 * then re-enables the view after delayMillis.
 */
public final class ChatActionPinClickListener implements View.OnClickListener {
    public final View clickedView;
    public final boolean disableDuringClick;
    public final View anchorView;
    public final long delayMillis;
    public final ChatActionDialog dialog;

    public ChatActionPinClickListener(View clickedView, boolean disableDuringClick, View anchorView, long delayMillis, ChatActionDialog dialog) {
        this.clickedView = clickedView;
        this.disableDuringClick = disableDuringClick;
        this.anchorView = anchorView;
        this.delayMillis = delayMillis;
        this.dialog = dialog;
    }

    @g0.r.k.a.e(c = "com.bxsk.android.features.session.chat.ChatActionDialog$onViewCreated$$inlined$OnClick$1$1", f = "ChatActionDialog.kt", l = {}, m = "invokeSuspend")
    final class PinClickContinuation extends g0.r.k.a.h_2 implements g0.u.c.p {
        // m and y do the same work, so a change to one must also be made in the other.
        @Override
        public final Object m(Object result) {
            a.w4(result);
            FrameLayout view = (FrameLayout) ChatActionPinClickListener.this.anchorView;
            ChatActionPinClickListener.this.dialog.c();
            return g0.m.a;
        }

        @Override
        public final Object y(Object scope, Object completion) {
            g0.r.d_2 continuation = (g0.r.d_2) completion;
            g0.u.d.k.e(continuation, "completion");
            continuation.getContext();
            a.w4(g0.m.a);
            FrameLayout view = (FrameLayout) ChatActionPinClickListener.this.anchorView;
            ChatActionPinClickListener.this.dialog.c();
            return g0.m.a;
        }

        public PinClickContinuation(g0.r.d_2 completion) {
            super(2, completion);
        }

        // Each call builds a fresh continuation for the given completion. The value argument is
        // not kept.
        @Override
        public final g0.r.d_2<g0.m> k(Object value, g0.r.d_2<?> completion) {
            g0.u.d.k.e(completion, "completion");
            return (g0.r.d_2<g0.m>) (g0.r.d_2) new PinClickContinuation(completion);
        }
    }

    @Override
    public final void onClick(View it) {
        if (this.disableDuringClick) {
            // Blocks repeat taps until the posted runnable restores clickability. With 500 ms,
            // taps at 0 ms and 300 ms produce one action, and a tap at 600 ms produces a second.
            this.clickedView.setClickable(false);
        }
        a.L2(a.c(h0.a.q0.a()), null, null, new PinClickContinuation(null), 3, null);
        if (this.disableDuringClick) {
            this.clickedView.postDelayed(new Runnable() {
                @Override // java.lang.Runnable
                public final void run() {
                   clickedView.setClickable(true);
                }
            }, this.delayMillis);
        }
    }
}
