/*
 * Coroutine body launched by CallFabClickListener that opens the "callTypeSelect" route for a
 * result and hands the answer to a CallTypeSelectCallback. It never suspends: invokeSuspend starts
 * the route and returns Unit at once, and the choice arrives later through the callback. create
 * and invoke each build a new instance tied to the given continuation, carrying the same click
 * listener.
 */
package app.chat.session.tasks;

import app.chat.ui.ChatSessionPage;
import android.widget.Button;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

@DebugMetadata(
        c = "com.bxsk.android.features.session.ChatSessionPage$initCallFabStatus$$inlined$OnClick$1$1",
        f = "ChatSessionPage.kt",
        m = "invokeSuspend"
)
public final class CallFabStatusCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final CallFabClickListener clickListener;
    public CallFabStatusCoroutine(CallFabClickListener clickListener, Continuation completion) {
        super(2, completion);
        this.clickListener = clickListener;
    }
    @Override public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        Intrinsics.checkNotNullParameter(completion, "completion");
        return (Continuation<Unit>) (Continuation) new CallFabStatusCoroutine(this.clickListener, completion);
    }
    @Override public final Object invoke(final Object value, final Object completion) {
        Continuation continuation = (Continuation) completion;
        Intrinsics.checkNotNullParameter(continuation, "completion");
        return new CallFabStatusCoroutine(this.clickListener, continuation).invokeSuspend(Unit.INSTANCE);
    }
    @Override public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        // callButton must really be a Button, or this cast throws ClassCastException.
        final Button callButton = (Button) this.clickListener.callButton;
        // No route arguments are passed. The callback gets this coroutine, so it can reach the
        // chat page through clickListener, and the button, whose context it uses.
        ChatSessionPage.getRouterOf(this.clickListener.chatPage).openForResult(
                                         "callTypeSelect",
                                 MapsKt.emptyMap(),
                                  new CallTypeSelectCallback(callButton, this));
        return Unit.INSTANCE;
    }
}
