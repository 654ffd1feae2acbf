/*
 * Handles a tap on the education row of the profile edit page. With isSingle it blocks repeat
 * taps. It also starts a coroutine on the main dispatcher that marks the page edited and shows a
 * single-choice picker built from the education string array. The picker callback turns a
 * non-empty choice into a new UserInfoRich value on the view model's userInfoRich LiveData. The
 * job and callback share this listener's fields, and the delayed runnable restores clickability on
 * view.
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

public final class EducationClickListener implements View.OnClickListener {
    /**
     * The clickable flag is toggled on view; item is read only for its Context and is cast to
     * LinearLayout, so it must be one.
     */
    public final View view;
    public final boolean isSingle;
    public final View item;
    /**
     * This is the delay in milliseconds before the click guard is lifted; it is used only with
     * isSingle.
     */
    public final long delayMillis;
    public final ProfileEditPage page;

    public EducationClickListener(View view, boolean isSingle, View item, long delayMillis, ProfileEditPage page) {
        this.view = view;
        this.isSingle = isSingle;
        this.item = item;
        this.delayMillis = delayMillis;
        this.page = page;
    }

    @Override
    public final void onClick(View v) {
        // Clickable is cleared before launch, so another tap during the window is not handled.
        if (isSingle) {
            view.setClickable(false);
        }

        @DebugMetadata(c = "com.bxsk.android.features.me.ProfileEditPage$initBasicInfoClick$$inlined$OnClick$6$1", f = "ProfileEditPage.kt", l = {}, m = "invokeSuspend")
        final class EducationPickerJob extends SuspendLambda implements Function2<Object, Object, Object> {
            @Override
            public final Object invokeSuspend(Object $result) {
                ResultKt.throwOnFailure($result);
                // The cast fails with ClassCastException for any item that is not a LinearLayout.
                LinearLayout item = (LinearLayout) EducationClickListener.this.item;
                ProfileEditPage page = EducationClickListener.this.page;
                // The edited flag is raised when the picker opens, whether or not a value is
                // chosen later.
                page.edited = true;
                ChatActionHandler handler = page.getActionHandler();
                Context context = item.getContext();
                Intrinsics.checkNotNullExpressionValue(context, "this.context");
                String[] list = context.getResources().getStringArray(R.array.education_array);
                Intrinsics.checkNotNullExpressionValue(list, "context.resources.getStr\u2026(R.array.education_array)");

                final class EducationPickerCallback extends Lambda implements Function1 {
                    @Override
                    public Object invoke(Object picked) {
                        String education = (String) picked;
                        // A null or empty result ends the callback without changes.
                        if (education != null && education.length() != 0) {
                            ProfileEditViewModel viewModel = ProfileEditPage.getViewModel(EducationClickListener.this.page);
                            // throw null raises a NullPointerException when the page has no view
                            // model.
                            if (viewModel == null) {
                                throw null;
                            }
                            Intrinsics.checkNotNullParameter(education, "education");
                            UserInfoRich value = viewModel.userInfoRich.getValue();
                            // Without a current profile value, the chosen education is dropped.
                            if (value != null) {
                                Intrinsics.checkNotNullExpressionValue(value, "userInfoRich.value ?: return");
                                // only the education field is replaced
                                UserInfoRich copy = UserInfoRich.copyWith(value, 0L, null, null, 0, 0, false, false, false, false, false, 0, false, false, null, null, null, null, null, null, null, education, null, null, null, null, null, null, null, false, null, null, false, false, false, false, false, false, null, 0, null, null, null, null, 0, 0, null, false, null, null, -1048577, 131071);
                                // Publishing through setValue lets observers of userInfoRich
                                // redraw with the new education.
                                viewModel.userInfoRich.setValue(copy);
                            }
                        }
                        return Unit.INSTANCE;
                    }

                    EducationPickerCallback() {
                        super(1);
                    }
                }

                // The education array is sent under the key list to the singlePicker action, and
                // its result reaches the callback above.
                handler.openForResult("singlePicker", MapsKt.mapOf(new Pair<>("list", list)), new EducationPickerCallback());
                return Unit.INSTANCE;
            }

            @Override
            public final Object invoke(Object scope, Object completion) {
                Continuation who = (Continuation) completion;
                Intrinsics.checkNotNullParameter(who, "completion");
                // This wraps the completion in a new job and runs the body at once; nothing
                // suspends, so Unit is always returned.
                return new EducationPickerJob(who).invokeSuspend(Unit.INSTANCE);
            }

            EducationPickerJob(Continuation continuation) {
                super(2, continuation);
            }

            @Override
            public final Continuation<Unit> create(Object value, Continuation<?> completion) {
                Intrinsics.checkNotNullParameter(completion, "completion");
                // A separate job per create call keeps each launch's continuation state apart.
                return (Continuation<Unit>) (Continuation) new EducationPickerJob(completion);
            }
        }

        // The scope is created on the main dispatcher for every click, so picker and LiveData
        // update run on the UI thread.
        BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getMain()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new EducationPickerJob(null));

        // The re-enable runnable is posted immediately after launch. With delayMillis 400, the
        // view accepts taps 400 ms after this click, even while the picker is showing.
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
