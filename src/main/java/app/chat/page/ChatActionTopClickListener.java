package app.chat.page;

import android.view.View;
import android.widget.TextView;

import f.l.a.a.b.j.a;

/**
 * Pin-row click handler. It guards against repeat taps for delayMillis and sends action code 1 to
 * the dialog's action handler.
 */
public final class ChatActionTopClickListener implements View.OnClickListener {
    public final View clickedView;
    public final boolean disableDuringClick;
    public final View anchorView;
    public final long delayMillis;
    public final ChatActionDialog dialog;

    public ChatActionTopClickListener(View clickedView, boolean disableDuringClick, View anchorView, long delayMillis, ChatActionDialog dialog) {
        this.clickedView = clickedView;
        this.disableDuringClick = disableDuringClick;
        this.anchorView = anchorView;
        this.delayMillis = delayMillis;
        this.dialog = dialog;
    }

    @g0.r.k.a.e(c = "com.bxsk.android.features.session.chat.ChatActionDialog$onViewCreated$$inlined$OnClick$2$1", f = "ChatActionDialog.kt", l = {}, m = "invokeSuspend")
    final class TopClickContinuation extends g0.r.k.a.h_2 implements g0.u.c.p {
        // m and y must stay identical. Both pass the dialog itself and code 1 to onAction.
        @Override
        public final Object m(Object result) {
            a.w4(result);
            TextView view = (TextView) ChatActionTopClickListener.this.anchorView;
            // The codes 1, 2 and 3 are how the handler tells pin, cancel-pin and delete apart, so
            // they must stay distinct.
            ChatActionDialog.getPresenter(ChatActionTopClickListener.this.dialog).onAction(ChatActionTopClickListener.this.dialog, new Integer(1));
            return g0.m.a;
        }

        @Override
        public final Object y(Object scope, Object completion) {
            g0.r.d_2 continuation = (g0.r.d_2) completion;
            g0.u.d.k.e(continuation, "completion");
            continuation.getContext();
            a.w4(g0.m.a);
            TextView view = (TextView) ChatActionTopClickListener.this.anchorView;
            ChatActionDialog.getPresenter(ChatActionTopClickListener.this.dialog).onAction(ChatActionTopClickListener.this.dialog, new Integer(1));
            return g0.m.a;
        }

        public TopClickContinuation(g0.r.d_2 completion) {
            super(2, completion);
        }

        @Override
        public final g0.r.d_2<g0.m> k(Object value, g0.r.d_2<?> completion) {
            g0.u.d.k.e(completion, "completion");
            return (g0.r.d_2<g0.m>) (g0.r.d_2) new TopClickContinuation(completion);
        }
    }

    @Override
    public final void onClick(View it) {
        if (this.disableDuringClick) {
            // Clickability comes back only through the runnable posted below, after delayMillis.
            this.clickedView.setClickable(false);
        }
        a.L2(a.c(h0.a.q0.a()), null, null, new TopClickContinuation(null), 3, null);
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
