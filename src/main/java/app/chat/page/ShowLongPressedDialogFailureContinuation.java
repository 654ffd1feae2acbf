package app.chat.page;

import f.l.a.a.b.j.a;

import pub.fury.lib.meta.Failure;

/**
 * Step that passes a Failure to a.P4 together with false and 1.
 */
@g0.r.k.a.e(c = "com.bxsk.android.features.session.chat.ChatListPage$showLongPressedDialog$2", f = "ChatListPage.kt", l = {}, m = "invokeSuspend")
public final class ShowLongPressedDialogFailureContinuation extends g0.r.k.a.h_2 implements g0.u.c.p {
    public Object failure;

    public ShowLongPressedDialogFailureContinuation(g0.r.d_2 completion) {
        super(2, completion);
    }

    @Override
    public final Object m(Object obj) {
        a.w4(obj);
        // failure is set only by k(). An instance built directly through the constructor has null
        // here.
        a.P4((Failure) failure, false, 1);
        return g0.m.a;
    }

    @Override
    public final Object y(Object obj, Object obj2) {
        g0.r.d_2 completion = (g0.r.d_2) obj2;
        g0.u.d.k.e(completion, "completion");
        completion.getContext();
        a.w4(g0.m.a);
        a.P4((Failure) obj, false, 1);
        return g0.m.a;
    }

    @Override
    public final g0.r.d_2<g0.m> k(Object value, g0.r.d_2<?> completion) {
        g0.u.d.k.e(completion, "completion");
        ShowLongPressedDialogFailureContinuation continuation = new ShowLongPressedDialogFailureContinuation(completion);
        // The value given to k is kept so that m can read it later. y instead casts its own first
        // argument.
        continuation.failure = value;
        return (g0.r.d_2<g0.m>) ((g0.r.d_2) continuation);
    }
}
