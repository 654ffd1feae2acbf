/*
 * Runs the long-press flow as a resumable function. Each call either starts a new state or
 * continues a resumed one, then runs the steps from its label onward. It returns
 * COROUTINE_SUSPENDED whenever a ChatListPage call suspends, and Unit when the flow ends. Each
 * step's value arrives in state.result and passes throwOnFailure, so a step that failed throws
 * here.
 */
package app.chat.page;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import pub.fury.im.domain.entity.EChat;
import pub.fury.lib.meta.ApiResult;

/**
 * The state machine of ChatListPage.showLongPressedDialog: ask for the action (label 0), apply it
 * (label 1), show the outcome with the failure or the toast step (label 2). Its place and the chat
 * live in ShowLongPressedDialogContinuation, which re-enters here when a step resumes.
 */
final class LongPressedDialogMachine {
    private LongPressedDialogMachine() {
    }

    static Object run(ChatListPage page, EChat chat, Continuation<? super Unit> completion) {
        ShowLongPressedDialogContinuation state;
        // A continuation of this machine with the sign bit of label set is being resumed, and
        // clearing the bit restores its saved label. Any other completion, such as the caller's,
        // gets a new state that wraps it.
        if (completion instanceof ShowLongPressedDialogContinuation
                && (((ShowLongPressedDialogContinuation) completion).label & Integer.MIN_VALUE) != 0) {
            state = (ShowLongPressedDialogContinuation) completion;
            state.label -= Integer.MIN_VALUE;
        } else {
            state = new ShowLongPressedDialogContinuation(page, completion);
        }
        Object suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        Object result = state.result;
        switch (state.label) {
            case 0:
                ResultKt.throwOnFailure(result);
                state.chat = chat;
                state.label = 1;
                result = page.askChatAction(chat, state);
                if (result == suspended) {
                    return suspended;
                }
                // fall through: the action came without suspending
            case 1:
                ResultKt.throwOnFailure(result);
                // No action was picked, so there is nothing to apply or show.
                if (result == null) {
                    return Unit.INSTANCE;
                }
                state.label = 2;
                result = page.applyChatAction((EChat) state.chat, (Integer) result, state);
                if (result == suspended) {
                    return suspended;
                }
                // fall through
            case 2:
                ResultKt.throwOnFailure(result);
                // Label 3 is past the last step, so any further resume reaches default and throws.
                state.label = 3;
                if (result instanceof ApiResult.Error) {
                    new ShowLongPressedDialogFailureContinuation(null).invoke(((ApiResult.Error) result).getError(), state);
                } else if (result != null) {
                    new ShowLongPressedDialogToastContinuation(page, null).invoke(state);
                }
                return Unit.INSTANCE;
            default:
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
    }
}
