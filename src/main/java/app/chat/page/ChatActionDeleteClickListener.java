/*
 * Handles a tap on the dialog's delete row. When disableDuringClick is set, the row becomes
 * unclickable first. A coroutine step is then launched on the main dispatcher; it passes the
 * dialog and action code 3 to the handler returned by ChatActionDialog.getPresenter. Clickability
 * comes back through a task posted on the row after delayMillis. The step is an inner class, so it
 * reaches anchorView and dialog through the listener that created it. The dialog registers this
 * listener in onViewCreated with disabling on and 500 ms.
 */
package app.chat.page;

import android.view.View;
import android.widget.TextView;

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

public final class ChatActionDeleteClickListener implements View.OnClickListener {
    public final View clickedView;
    /**
     * True turns the row off for taps from the moment of the click until the delayed re-enable
     * runs.
     */
    public final boolean disableDuringClick;
    /**
     * Cast to TextView inside the step, so any non-null value must be a TextView.
     */
    public final View anchorView;
    /**
     * Milliseconds before the row is clickable again; e.g. 500 gives half a second.
     */
    public final long delayMillis;
    public final ChatActionDialog dialog;

    public ChatActionDeleteClickListener(View clickedView, boolean disableDuringClick, View anchorView, long delayMillis, ChatActionDialog dialog) {
        this.clickedView = clickedView;
        this.disableDuringClick = disableDuringClick;
        this.anchorView = anchorView;
        this.delayMillis = delayMillis;
        this.dialog = dialog;
    }

    @DebugMetadata(c = "com.bxsk.android.features.session.chat.ChatActionDialog$onViewCreated$$inlined$OnClick$4$1", f = "ChatActionDialog.kt", l = {}, m = "invokeSuspend")
    final class DeleteClickContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
        // invokeSuspend and invoke must stay identical. Both pass the dialog itself and code 3
        // to onAction.
        @Override
        protected final Object invokeSuspend(Object result) {
            // Throws the wrapped exception if the step was resumed with a failure; a normal start
            // delivers Unit.
            ResultKt.throwOnFailure(result);
            TextView view = (TextView) ChatActionDeleteClickListener.this.anchorView;
            ChatActionDialog.getPresenter(ChatActionDeleteClickListener.this.dialog).onAction(ChatActionDeleteClickListener.this.dialog, new Integer(3));
            return Unit.INSTANCE;
        }

        @Override
        public final Object invoke(Object scope, Object completion) {
            Continuation continuation = (Continuation) completion;
            Intrinsics.checkNotNullParameter(continuation, "completion");
            continuation.getContext();
            ResultKt.throwOnFailure(Unit.INSTANCE);
            TextView view = (TextView) ChatActionDeleteClickListener.this.anchorView;
            ChatActionDialog.getPresenter(ChatActionDeleteClickListener.this.dialog).onAction(ChatActionDeleteClickListener.this.dialog, new Integer(3));
            return Unit.INSTANCE;
        }

        public DeleteClickContinuation(Continuation completion) {
            // The 2 is the arity expected by Function2: scope and completion.
            super(2, completion);
        }

        @Override
        public final Continuation<Unit> create(Object value, Continuation<?> completion) {
            Intrinsics.checkNotNullParameter(completion, "completion");
            // Each start gets its own instance tied to the caller's completion; the instance made
            // in onClick with a null completion only serves to start it.
            return (Continuation<Unit>) (Continuation) new DeleteClickContinuation(completion);
        }
    }

    @Override
    public final void onClick(View it) {
        if (this.disableDuringClick) {
            // Done before the launch so taps that come before the action runs are not turned into
            // duplicate deletes.
            this.clickedView.setClickable(false);
        }
        // The Job is not kept and the scope is made fresh for this click, so nothing here cancels
        // the step; on the main dispatcher with DEFAULT start it runs after this method returns.
        BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getMain()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new DeleteClickContinuation(null));
        if (this.disableDuringClick) {
            // Scheduled on the row itself, counting from the click; the delay does not wait for
            // onAction to finish.
            this.clickedView.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    clickedView.setClickable(true);
                }
            }, this.delayMillis);
        }
    }
}
