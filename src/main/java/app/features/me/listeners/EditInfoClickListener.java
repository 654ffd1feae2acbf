/*
 * Handles a tap on the emotion Q&A row of the profile edit page. It marks the page as
 * emotion-edited and opens the "editEmotionQA" screen through the page's navigator with a
 * localized title. When that screen reports back, it launches a refresh of the Q&A in the page
 * view model's scope. The click itself only starts a coroutine on the main dispatcher, and the
 * navigation runs inside it. While enabled is true, the clicked view is unclickable from the tap
 * until debounceMillis later, so repeat taps in that window are not delivered.
 */
package app.features.me.listeners;

import android.view.View;
import android.widget.LinearLayout;

import androidx.lifecycle.ViewModelKt;

import app.R;

import kotlin.Pair;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

import common.ui.base.action.ChatActionHandler;

public final class EditInfoClickListener implements View.OnClickListener {

    public final View view;
    public final boolean enabled;
    public final View linearLayout;
    public final long debounceMillis;
    public final ProfileEditPage profilePage;

    public EditInfoClickListener(View view, boolean enabled, View linearLayout, long debounceMillis,
            ProfileEditPage profilePage) {
        this.view = view;
        this.enabled = enabled;
        this.linearLayout = linearLayout;
        this.debounceMillis = debounceMillis;
        this.profilePage = profilePage;
    }

    @Override
    public final void onClick(View view) {
        // Blocking clicks before the coroutine is launched keeps a second quick tap from opening
        // the edit screen twice.
        if (enabled) {
            this.view.setClickable(false);
        }
        final class EditAction extends SuspendLambda implements Function2<Object, Object, Object> {

            EditAction(Continuation completion) {
                super(2, completion);
            }

            @Override
            public final Object invokeSuspend(Object result) {
                ResultKt.throwOnFailure(result);
                LinearLayout layout = (LinearLayout) linearLayout;
                ProfileEditPage page = profilePage;
                // The flag is set as soon as the edit screen is opened, before any result comes
                // back.
                page.emotionEdited = true;
                ChatActionHandler navigator = page.navigator();
                String action = profilePage.getString(R.string.emotion_qa_title);
                // Reloads the emotion Q&A once the edit page calls back
                final class RefreshCallback extends Lambda implements Function1 {

                    RefreshCallback() {
                        super(1);
                    }

                    @Override
                    public Object invoke(Object o) {
                        // The view model is looked up when the result arrives, not when the row
                        // was tapped.
                        ProfileEditViewModel viewModel = ProfileEditPage.getViewModel(profilePage);
                        if (viewModel == null) {
                            throw null;
                        }
                        BuildersKt.launch(ViewModelKt.getViewModelScope(viewModel), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                                new RefreshEmotionQaTask(viewModel, null));
                        return Unit.INSTANCE;
                    }
                }
                // The localized title is passed under the key "title". RefreshCallback receives
                // the screen's result but does not read it.
                navigator.openForResult("editEmotionQA", MapsKt.mapOf(new Pair<>("title", action)),
                        new RefreshCallback());
                return Unit.INSTANCE;
            }

            @Override
            public final Object invoke(Object scope, Object completion) {
                // Builds a fresh instance and runs its body at once with Unit as the result, so
                // the body never suspends.
                return new EditAction((Continuation) completion).invokeSuspend(Unit.INSTANCE);
            }

            @Override
            public final Continuation<Unit> create(Object value, Continuation<?> completion) {
                return (Continuation<Unit>) (Continuation) new EditAction(completion);
            }
        }
        BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getMain()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new EditAction(null));
        // Re-enabling is posted from the click itself, so the delay counts from the tap, not from
        // when the coroutine finishes.
        if (enabled) {
            this.view.postDelayed(() -> this.view.setClickable(true), debounceMillis);
        }
    }
}
