/*
 * Runs RefreshEmotionQAJob on a given view model as a two-argument suspend function. invoke makes
 * a fresh instance through create and starts it. invokeSuspend is a two-state machine tracked by
 * label, so a suspended job can resume this object and finish it.
 */
package app.features.me.listeners;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

/** Reloads the emotion Q&A of the profile edit page (after the editor closes): runs RefreshEmotionQAJob. */
public final class RefreshEmotionQaTask extends SuspendLambda implements Function2<Object, Object, Object> {
    private final ProfileEditViewModel viewModel;
    /**
     * label is 0 before the job starts and 1 after it has been started. The second state is
     * reached when the suspended job resumes this continuation.
     */
    private int label;

    public RefreshEmotionQaTask(ProfileEditViewModel viewModel, Continuation completion) {
        super(2, completion);
        this.viewModel = viewModel;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        if (label == 0) {
            label = 1;
            // If the job suspends, the suspension marker is returned so the caller suspends too.
            // The job later resumes this object with its result, which enters the else branch.
            Object r = new RefreshEmotionQAJob(viewModel).invoke(this);
            if (r == IntrinsicsKt.getCOROUTINE_SUSPENDED()) return r;
        } else {
            // This rethrows a failure carried in the resume result; otherwise the task completes
            // with Unit.
            ResultKt.throwOnFailure(result);
        }
        return Unit.INSTANCE;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        return (Continuation<Unit>) (Continuation) new RefreshEmotionQaTask(viewModel, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        // Each invoke works on a new instance, so label starts at 0 and repeated calls share no
        // state. The scope argument is not used.
        return ((RefreshEmotionQaTask) (Object) create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }
}
