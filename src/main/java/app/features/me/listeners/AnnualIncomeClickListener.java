/*
 * Handles a tap on the annual income row of the profile edit page. With isSingle it first blocks
 * further taps. It then launches a main-thread coroutine that marks the page edited and opens a
 * single-choice picker filled from the annual income string array, and later re-enables the view.
 * The picker callback writes a non-empty choice into the view model's userInfoRich LiveData as a
 * new UserInfoRich value. The inner job and callback read item and page from this listener when
 * they run, not when they are built.
 */
package app.features.me.listeners;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import common.ui.base.action.ChatActionHandler;

import app.R;

import kotlin.Pair;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

import pub.fury.im.features.user.UserInfoRich;

public final class AnnualIncomeClickListener implements View.OnClickListener {
    /**
     * This is the view whose clickable flag is toggled; item is used only for its Context and must
     * be a LinearLayout, or the cast inside the job throws.
     */
    public final View view;
    public final boolean isSingle;
    public final View item;
    /**
     * This is how many milliseconds pass before view is clickable again; it is read only when
     * isSingle is true.
     */
    public final long delayMillis;
    public final ProfileEditPage page;

    public AnnualIncomeClickListener(View view, boolean isSingle, View item, long delayMillis, ProfileEditPage page) {
        this.view = view;
        this.isSingle = isSingle;
        this.item = item;
        this.delayMillis = delayMillis;
        this.page = page;
    }

    @Override
    public final void onClick(View v) {
        // Clickable is turned off before the job is launched, so a second tap inside the window is
        // not handled.
        if (isSingle) {
            view.setClickable(false);
        }

        @DebugMetadata(c = "com.bxsk.android.features.me.ProfileEditPage$initBasicInfoClick$$inlined$OnClick$7$1", f = "ProfileEditPage.kt", l = {}, m = "invokeSuspend")
        final class AnnualIncomePickerJob extends SuspendLambda implements Function2<Object, Object, Object> {
            @Override
            public final Object invokeSuspend(Object $result) {
                ResultKt.throwOnFailure($result);
                // If item is not a LinearLayout, this cast throws ClassCastException.
                LinearLayout item = (LinearLayout) AnnualIncomeClickListener.this.item;
                ProfileEditPage page = AnnualIncomeClickListener.this.page;
                // The page is flagged as edited as soon as the picker opens, even if the user then
                // picks nothing.
                page.edited = true;
                ChatActionHandler handler = page.getActionHandler();
                Context context = item.getContext();
                Intrinsics.checkNotNullExpressionValue(context, "this.context");
                String[] list = context.getResources().getStringArray(R.array.annual_array);
                Intrinsics.checkNotNullExpressionValue(list, "context.resources.getStr\u2026ray(R.array.annual_array)");

                final class AnnualIncomePickerCallback extends Lambda implements Function1 {
                    @Override
                    public Object invoke(Object picked) {
                        String annualIncome = (String) picked;
                        // A null or empty pick returns Unit and leaves the profile as it was.
                        if (annualIncome != null && annualIncome.length() != 0) {
                            ProfileEditViewModel viewModel = ProfileEditPage.getViewModel(AnnualIncomeClickListener.this.page);
                            // throw null raises a NullPointerException, so a page without a view
                            // model fails here rather than skipping the update.
                            if (viewModel == null) {
                                throw null;
                            }
                            Intrinsics.checkNotNullParameter(annualIncome, "annualIncome");
                            UserInfoRich value = viewModel.userInfoRich.getValue();
                            // With no profile loaded there is nothing to build from, and the
                            // choice is dropped.
                            if (value != null) {
                                Intrinsics.checkNotNullExpressionValue(value, "userInfoRich.value ?: return");
                                UserInfoRich copy = UserInfoRich.copyWith(value, 0L, null, null, 0, 0, false, false, false, false, false, 0, false, false, null, null, null, null, null, null, null, null, null, null, null, null, annualIncome, null, null, false, null, null, false, false, false, false, false, false, null, 0, null, null, null, null, 0, 0, null, false, null, null, -33554433, 131071);
                                // The new value is set through LiveData, so observers of
                                // userInfoRich see the changed income.
                                viewModel.userInfoRich.setValue(copy);
                            }
                        }
                        return Unit.INSTANCE;
                    }

                    AnnualIncomePickerCallback() {
                        super(1);
                    }
                }

                // The option array goes to the singlePicker action under the key list, and the
                // callback receives the chosen entry.
                handler.openForResult("singlePicker", MapsKt.mapOf(new Pair<>("list", list)), new AnnualIncomePickerCallback());
                return Unit.INSTANCE;
            }

            @Override
            public final Object invoke(Object scope, Object completion) {
                Continuation who = (Continuation) completion;
                Intrinsics.checkNotNullParameter(who, "completion");
                // This builds a fresh job bound to the given completion and runs its body at once;
                // the body never suspends, so it always returns Unit.
                return new AnnualIncomePickerJob(who).invokeSuspend(Unit.INSTANCE);
            }

            AnnualIncomePickerJob(Continuation continuation) {
                super(2, continuation);
            }

            @Override
            public final Continuation<Unit> create(Object value, Continuation<?> completion) {
                Intrinsics.checkNotNullParameter(completion, "completion");
                // Each call gets its own job instance, because the state of a coroutine body
                // belongs to a single continuation.
                return (Continuation<Unit>) (Continuation) new AnnualIncomePickerJob(completion);
            }
        }

        // A new scope on the main dispatcher is made for each click, so the picker opens and the
        // LiveData write happens on the UI thread.
        BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getMain()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new AnnualIncomePickerJob(null));
        // The re-enable timer starts right after launch, not when the picker closes. With
        // delayMillis 500, the view is clickable again 500 ms after the tap, whatever the picker
        // is doing.
        if (isSingle) {
            view.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    view.setClickable(true);
                }
            }, delayMillis);
        }
    }
}
