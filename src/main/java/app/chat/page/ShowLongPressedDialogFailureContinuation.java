package app.chat.page;

import app.util.Messages;

import pub.fury.lib.meta.Failure;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

/**
 * Step that shows a Failure to the user with Messages.showError.
 */
@DebugMetadata(c = "com.bxsk.android.features.session.chat.ChatListPage$showLongPressedDialog$2", f = "ChatListPage.kt", l = {}, m = "invokeSuspend")
public final class ShowLongPressedDialogFailureContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object failure;

    public ShowLongPressedDialogFailureContinuation(Continuation completion) {
        super(2, completion);
    }

    @Override
    protected final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        // failure is set only by create(). An instance built directly through the constructor has
        // null here.
        Messages.showError((Failure) failure);
        return Unit.INSTANCE;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Continuation completion = (Continuation) obj2;
        Intrinsics.checkNotNullParameter(completion, "completion");
        completion.getContext();
        ResultKt.throwOnFailure(Unit.INSTANCE);
        Messages.showError((Failure) obj);
        return Unit.INSTANCE;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        Intrinsics.checkNotNullParameter(completion, "completion");
        ShowLongPressedDialogFailureContinuation continuation = new ShowLongPressedDialogFailureContinuation(completion);
        // The value given to create is kept so that invokeSuspend can read it later. invoke instead
        // casts its own first argument.
        continuation.failure = value;
        return (Continuation<Unit>) ((Continuation) continuation);
    }
}
