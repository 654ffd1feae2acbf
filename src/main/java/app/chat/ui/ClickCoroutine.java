/*
 * The body of a debounced tap on the call button. It opens the call type picker through the page's
 * router and hands the choice to a CallTypeSelectCallback. DebouncedClickListener launches it, and
 * the listener's page and linked view are read when it runs.
 */
package app.chat.ui;

import kotlin.collections.MapsKt;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

@DebugMetadata(c = "com.bxsk.android.features.chat2.Chat2SessionPage$initCallFabStatus$$inlined$OnClick$1$1", f = "Chat2SessionPage.kt", l = {}, m = "invokeSuspend")
public final class ClickCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    // The tap listener is the only state carried. Each new instance shares it.
    public final DebouncedClickListener listener;

    @Override
    public final Object invokeSuspend(Object o) {
        ResultKt.throwOnFailure(o);
        DebouncedClickListener outer = listener;
        // The linked view is cast to Button, so the listener must be built with a Button as its
        // linked view.
        android.widget.Button button = (android.widget.Button) outer.linkedView;
        // No arguments go to the picker. The callback gets this coroutine, so it can find the page
        // again after the result comes back.
        ChatSessionPage.getRouterOf(outer.page).openForResult("callTypeSelect", MapsKt.emptyMap(), new CallTypeSelectCallback(button, this));
        return Unit.INSTANCE;
    }

    // The call builds a fresh instance and runs its body at once. There is no suspension point, so
    // the whole body finishes in one step.
    @Override
    public final Object invoke(Object o, Object completionArg) {
        Continuation continuation = (Continuation) completionArg;
        return new ClickCoroutine(listener, continuation).invokeSuspend(Unit.INSTANCE);
    }

    public ClickCoroutine(DebouncedClickListener listener, Continuation continuation) {
        super(2, continuation);
        this.listener = listener;
    }

    // The body receives no input, so only the completion is passed on.
    @Override
    public final Continuation<Unit> create(Object o, Continuation<?> completion) {
        return (Continuation<Unit>) (Continuation) new ClickCoroutine(listener, completion);
    }
}
