package app.chat.page;

import f.l.a.a.b.j.a;

/**
 * Single-argument step: it receives only the completion and carries no value, unlike the failure
 * step.
 */
@g0.r.k.a.e(c = "com.bxsk.android.features.session.chat.ChatListPage$showLongPressedDialog$3", f = "ChatListPage.kt", l = {}, m = "invokeSuspend")
public final class ShowLongPressedDialogToastContinuation extends g0.r.k.a.h_2 implements g0.u.c.l {
    public final ChatListPage page;

    public ShowLongPressedDialogToastContinuation(ChatListPage fragment, g0.r.d_2 completion) {
        super(1, completion);
        page = fragment;
    }

    @Override
    public final Object m(Object obj) {
        a.w4(obj);
        // m and i show the same string resource with the same extra arguments, so they must be
        // changed together.
        f.f.a.d.m.z0(page.Y(), 2131886556, false, null, 0, 14);
        return g0.m.a;
    }

    @Override
    public final Object i(Object obj) {
        g0.r.d_2 completion = (g0.r.d_2) obj;
        g0.u.d.k.e(completion, "completion");
        completion.getContext();
        a.w4(g0.m.a);
        f.f.a.d.m.z0(page.Y(), 2131886556, false, null, 0, 14);
        return g0.m.a;
    }
}
