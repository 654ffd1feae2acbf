/*
 * Lets the user pick a height on ProfileEditPage and stores the choice in the page's view model. A
 * tap optionally blocks target, launches ClickTask on the main dispatcher, and schedules
 * clickability to return after delayMillis. ClickTask marks the page edited, finds the shown
 * height in ProfileOptions.heightOptions() to use as the picker's starting position, falling back
 * to a gender-based default, and opens "singlePicker" through the page's ChatActionHandler. When
 * the picker returns, HeightPicked copies the current userInfoRich with the new height and sets it
 * back.
 */
package app.features.me.listeners;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.R;
import app.features.account.AccountInfo;

import common.utils.ProfileOptions;

import common.ui.base.action.ChatActionHandler;

import kotlin.Pair;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.collections.MapsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

import pub.fury.im.features.user.UserInfoRich;

/**
 * 身高点击
 *
 */
public final class ProfileHeightClick implements View.OnClickListener {

    /**
     * Provides the shown height, the action handler, the edited flag and the view model.
     */
    public final ProfileEditPage page;
    public final View target;
    /**
     * When true, target ignores taps for delayMillis milliseconds after a click.
     */
    public final boolean disableDuringClick;
    public final View container;
    public final long delayMillis;


    public ProfileHeightClick(View target, boolean disableDuringClick, View container, long delayMillis, ProfileEditPage page) {
        this.target = target;
        this.disableDuringClick = disableDuringClick;
        this.container = container;
        this.delayMillis = delayMillis;
        this.page = page;
    }

    @Override
    public final void onClick(View it) {
        // Blocking first keeps a double tap from opening two pickers.
        if (disableDuringClick) {
            target.setClickable(false);
        }
        // invoke creates a fresh ClickTask and runs invokeSuspend with Unit, so each tap opens the
        // picker once.
        @DebugMetadata(c = "com.bxsk.android.features.me.ProfileEditPage$initBasicInfoClick$$inlined$OnClick$3$1", f = "ProfileEditPage.kt", l = {}, m = "invokeSuspend")
        final class ClickTask extends SuspendLambda implements Function2<Object, Object, Object> {

            ClickTask(Continuation completion) {
                super(2, completion);
            }

            @Override
            public final Continuation<Unit> create(Object obj, Continuation<?> completion) {
                return (Continuation<Unit>) (Continuation) new ClickTask(completion);
            }

            @Override
            public final Object invoke(Object obj, Object obj2) {
                return ((ClickTask) (Continuation) create(obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
            }

            @Override
            public final Object invokeSuspend(Object obj) {
                ResultKt.throwOnFailure(obj);
                LinearLayout linearLayout = (LinearLayout) container;
                // Set as soon as the picker opens, so the page counts as edited even if nothing is
                // picked.
                page.edited = true;
                String[] heights = ProfileOptions.heightOptions();
                TextView textView = (TextView) page.findCachedViewById(R.id.heightTextView);
                // A missing view gives empty text, which matches no option and leads to the
                // default below.
                CharSequence text = textView != null ? textView.getText() : null;
                if (text == null) {
                    text = "";
                }
                // Exact match against the option list: if the shown text is the option at position
                // 12, the picker starts at 12; any other text gives -1.
                int index = ArraysKt.indexOf(heights, text);
                // When AccountInfo gender equals 1 the start is "175cm", otherwise "168cm"; if
                // that string is not in the list, the index stays -1 and is passed on unchanged.
                if (index == -1) {
                    if (AccountInfo.INSTANCE.getGender() == 1) {
                        index = ArraysKt.indexOf(ProfileOptions.heightOptions(), "175cm");
                    } else {
                        index = ArraysKt.indexOf(ProfileOptions.heightOptions(), "168cm");
                    }
                }
                ChatActionHandler handler = page.getActionHandler();
                // The picker receives the full option list under "list" and the starting position
                // under "default_index".
                Pair[] pairs = {new Pair<>("list", ProfileOptions.heightOptions()), new Pair<>("default_index", Integer.valueOf(index))};
                // Callback run with the picker's result string.
                final class HeightPicked extends Lambda implements Function1 {

                    HeightPicked() {
                        super(1);
                    }

                    @Override
                    public Object invoke(Object obj) {
                        String height = (String) obj;
                        // A null or empty result leaves the model unchanged.
                        if (height != null && height.length() != 0) {
                            ProfileEditViewModel viewModel = ProfileEditPage.getViewModel(page);
                            UserInfoRich rich = viewModel.userInfoRich.getValue();
                            // If the view model holds no user info yet, the pick is dropped.
                            if (rich != null) {
                                // The picked height goes into copyWith together with rich, and the
                                // returned object replaces the held value.
                                UserInfoRich updated = UserInfoRich.copyWith(rich, 0L, null, null, 0, 0, false, false, false,
                                        false, false, 0, false, false, null, null, height, null, null, null, null, null,
                                        null, null, null, null, null, null, null, false, null, null, false, false,
                                        false, false, false, false, null, 0, null, null, null, null, 0, 0, null, false,
                                        null, null, -32769, 131071);
                                viewModel.userInfoRich.setValue(updated);
                            }
                        }
                        return Unit.INSTANCE;
                    }
                }
                // The result reaches HeightPicked later, after the user chooses, not during this
                // call.
                handler.openForResult("singlePicker", MapsKt.mapOf(pairs), new HeightPicked());
                return Unit.INSTANCE;
            }
        }
        // Each tap gets its own main-dispatcher scope with no lifecycle owner; the body runs after
        // onClick returns.
        BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getMain()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ClickTask(null));
        if (disableDuringClick) {
            // With delayMillis 500, the height row accepts taps again half a second after this
            // click.
            target.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    target.setClickable(true);
                }
            }, delayMillis);
        }
    }
}
