/*
 * Holds the resume state of ChatListPage.showLongPressedDialog across suspensions: the page, the
 * resume value, a label and a saved chat object. On each resume it stores the value, sets a flag
 * in label and calls showLongPressedDialog again, passing itself.
 */
package app.chat.page;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "com.bxsk.android.features.session.chat.ChatListPage", f = "ChatListPage.kt", l = {625, 631, 640, 652, 659}, m = "showLongPressedDialog")
public final class ShowLongPressedDialogContinuation extends ContinuationImpl {
    public final ChatListPage page;
    public int label;
    // Overwritten with the resume value on each resume, before showLongPressedDialog is called
    // again.
    public Object result;
    public Object chat;

    public ShowLongPressedDialogContinuation(ChatListPage fragment, Continuation completion) {
        super(completion);
        page = fragment;
    }

    @Override
    protected final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the highest bit of label and keeps its lower bits unchanged.
        this.label |= Integer.MIN_VALUE;
        return page.showLongPressedDialog(null, this);
    }
}
