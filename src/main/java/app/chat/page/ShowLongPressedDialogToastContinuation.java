/*
 * Coroutine step that shows the chat_action_done string as a toast through Messages.showToast and
 * returns Unit. It takes one argument, the completion, so it fits Function1, and it has no effect
 * beyond the toast.
 */
package app.chat.page;

import app.R;
import app.util.Messages;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

@DebugMetadata(c = "com.bxsk.android.features.session.chat.ChatListPage$showLongPressedDialog$3", f = "ChatListPage.kt", l = {}, m = "invokeSuspend")
public final class ShowLongPressedDialogToastContinuation extends SuspendLambda implements Function1<Object, Object> {
    public final ChatListPage page;

    public ShowLongPressedDialogToastContinuation(ChatListPage fragment, Continuation completion) {
        // Arity 1 matches Function1, whose only argument is the completion.
        super(1, completion);
        page = fragment;
    }

    @Override
    protected final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        // invokeSuspend and invoke show the same string resource with the same extra arguments, so
        // they must be changed together.
        Messages.showToast(R.string.chat_action_done);
        return Unit.INSTANCE;
    }

    @Override
    public final Object invoke(Object obj) {
        // The single argument is the completion; invoke shows the toast directly rather than
        // starting a new instance through create.
        Continuation completion = (Continuation) obj;
        Intrinsics.checkNotNullParameter(completion, "completion");
        completion.getContext();
        ResultKt.throwOnFailure(Unit.INSTANCE);
        Messages.showToast(R.string.chat_action_done);
        return Unit.INSTANCE;
    }
}
