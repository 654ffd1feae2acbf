package app.chat.page;

import g0.r.k.a.c;

@g0.r.k.a.e(c = "com.bxsk.android.features.session.chat.ChatListPage", f = "ChatListPage.kt", l = {625, 631, 640, 652, 659}, m = "showLongPressedDialog")
public final class ShowLongPressedDialogContinuation extends c {
    public final ChatListPage page;
    public int label;
    public Object result;
    public Object savedValue1;
    public Object savedValue2;

    public ShowLongPressedDialogContinuation(ChatListPage fragment, g0.r.d_2 completion) {
        super(completion);
        page = fragment;
    }

    @Override
    public final Object m(Object obj) {
        this.result = obj;
        // Stores the incoming result and sets the top bit of label, then re-enters
        // showLongPressedDialog with this same object and a null first argument.
        this.label |= Integer.MIN_VALUE;
        return page.showLongPressedDialog(null, this);
    }
}
