/*
 * Dismisses the chat action dialog when its root view is tapped. The dismiss() call runs inside a
 * coroutine step that is launched on the main dispatcher. The click path matches the other chat
 * action listeners: optional disabling of the tapped view, a launch, then a delayed re-enable. The
 * only difference is that the step closes the dialog rather than calling the action handler.
 * ChatActionDialog passes its rootView as both the clicked and the anchor view, with a 500 ms
 * delay.
 */
package app.chat.page;

import android.view.View;
import android.widget.FrameLayout;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

/**
 * Root-view click handler. It can disable the view, then hands a DismissClickContinuation to launch,
 * then re-enables the view after delayMillis.
 */
public final class ChatActionPinClickListener implements View.OnClickListener {
    public final View clickedView;
    /**
     * When true, the root ignores taps from the click until the delayed task makes it clickable
     * again.
     */
    public final boolean disableDuringClick;
    /**
     * Cast to FrameLayout inside the step, so a non-null value of any other view type throws
     * ClassCastException.
     */
    public final View anchorView;
    /**
     * Delay in milliseconds before clickability returns; the dialog passes 500.
     */
    public final long delayMillis;
    public final ChatActionDialog dialog;

    public ChatActionPinClickListener(View clickedView, boolean disableDuringClick, View anchorView, long delayMillis, ChatActionDialog dialog) {
        this.clickedView = clickedView;
        this.disableDuringClick = disableDuringClick;
        this.anchorView = anchorView;
        this.delayMillis = delayMillis;
        this.dialog = dialog;
    }

    @DebugMetadata(c = "com.bxsk.android.features.session.chat.ChatActionDialog$onViewCreated$$inlined$OnClick$1$1", f = "ChatActionDialog.kt", l = {}, m = "invokeSuspend")
    final class DismissClickContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
        // invokeSuspend and invoke do the same work, so a change to one must also be made in the
        // other.
        @Override
        protected final Object invokeSuspend(Object result) {
            // Rethrows a failure carried by the resume value; a normal start resumes with Unit.
            ResultKt.throwOnFailure(result);
            FrameLayout view = (FrameLayout) ChatActionPinClickListener.this.anchorView;
            // Runs on the main thread because the step is launched with Dispatchers.Main, which
            // dismiss requires.
            ChatActionPinClickListener.this.dialog.dismiss();
            return Unit.INSTANCE;
        }

        @Override
        public final Object invoke(Object scope, Object completion) {
            Continuation continuation = (Continuation) completion;
            Intrinsics.checkNotNullParameter(continuation, "completion");
            continuation.getContext();
            ResultKt.throwOnFailure(Unit.INSTANCE);
            FrameLayout view = (FrameLayout) ChatActionPinClickListener.this.anchorView;
            ChatActionPinClickListener.this.dialog.dismiss();
            return Unit.INSTANCE;
        }

        public DismissClickContinuation(Continuation completion) {
            // Arity 2 for Function2's scope and completion arguments.
            super(2, completion);
        }

        @Override
        public final Continuation<Unit> create(Object value, Continuation<?> completion) {
            Intrinsics.checkNotNullParameter(completion, "completion");
            // A started step always runs on a new instance bound to the caller's completion; the
            // null-completion instance from onClick is only the template.
            return (Continuation<Unit>) (Continuation) new DismissClickContinuation(completion);
        }
    }

    @Override
    public final void onClick(View it) {
        if (this.disableDuringClick) {
            // Turned off first so that a fast second tap does not launch a second dismiss.
            this.clickedView.setClickable(false);
        }
        // The scope is created just for this click and its Job is discarded, so the launch is
        // fire-and-forget and is not cancelled when the dialog goes away.
        BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getMain()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new DismissClickContinuation(null));
        if (this.disableDuringClick) {
            // Posted on the root, counted from the click, so clickability returns after
            // delayMillis even if the dialog is already dismissed.
            this.clickedView.postDelayed(new Runnable() {
                @Override // java.lang.Runnable
                public final void run() {
                   clickedView.setClickable(true);
                }
            }, this.delayMillis);
        }
    }
}
