/*
 * Lets the user choose an occupation on ProfileEditPage and stores it in the page's view model. A
 * tap optionally blocks target, launches ClickTask on the main dispatcher, and schedules
 * clickability to return after delayMillis. ClickTask marks the page edited and opens
 * "occupationTwinListSelect" through the page's ChatActionHandler with no arguments, so no
 * starting choice is passed. When a result comes back, OccupationPicked copies the current
 * userInfoRich with the chosen occupation and sets it back on the view model.
 */
package app.features.me.listeners;

import android.view.View;
import android.widget.LinearLayout;

import common.ui.base.action.ChatActionHandler;

import kotlin.ResultKt;
import kotlin.Unit;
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
 * 职业选择点击
 */
public final class ProfileOccupationClick implements View.OnClickListener {

    /**
     * Provides the action handler, the edited flag and the view model.
     */
    public final ProfileEditPage page;
    public final View target;
    /**
     * When true, target ignores taps for delayMillis milliseconds after a click.
     */
    public final boolean disableDuringClick;
    public final View container;
    public final long delayMillis;


    public ProfileOccupationClick(View target, boolean disableDuringClick, View container, long delayMillis, ProfileEditPage page) {
        this.target = target;
        this.disableDuringClick = disableDuringClick;
        this.container = container;
        this.delayMillis = delayMillis;
        this.page = page;
    }

    @Override
    public final void onClick(View it) {
        // Blocking first keeps a double tap from opening the selector twice.
        if (disableDuringClick) {
            target.setClickable(false);
        }
        // invoke makes a new ClickTask via create and runs invokeSuspend with Unit, so each tap
        // opens the selector once.
        @DebugMetadata(c = "com.bxsk.android.features.me.ProfileEditPage$initBasicInfoClick$$inlined$OnClick$5$1", f = "ProfileEditPage.kt", l = {}, m = "invokeSuspend")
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
                // Marked on open, so the page counts as edited even if the selector returns
                // nothing.
                page.edited = true;
                ChatActionHandler handler = page.getActionHandler();
                // Callback run with the selector's result string.
                final class OccupationPicked extends Lambda implements Function1 {

                    OccupationPicked() {
                        super(1);
                    }

                    @Override
                    public Object invoke(Object obj) {
                        String occupation = (String) obj;
                        // A null or empty result leaves the model unchanged.
                        if (occupation != null && occupation.length() != 0) {
                            ProfileEditViewModel viewModel = ProfileEditPage.getViewModel(page);
                            UserInfoRich rich = viewModel.userInfoRich.getValue();
                            // Without user info in the view model, the choice is dropped.
                            if (rich != null) {
                                // The chosen occupation goes into copyWith with rich, and the
                                // returned object replaces the held value.
                                UserInfoRich updated = UserInfoRich.copyWith(rich, 0L, null, null, 0, 0, false, false, false,
                                        false, false, 0, false, false, null, null, null, null, null, null, null, null,
                                        occupation, null, null, null, null, null, null, false, null, null, false, false, false,
                                        false, false, false, null, 0, null, null, null, null, 0, 0, null, false, null,
                                        null, -2097153, 131071);
                                viewModel.userInfoRich.setValue(updated);
                            }
                        }
                        return Unit.INSTANCE;
                    }
                }
                // An empty map is passed, so unlike the height and weight pickers the current
                // value is not preselected; the callback fires later, once a choice is made.
                handler.openForResult("occupationTwinListSelect", MapsKt.emptyMap(), new OccupationPicked());
                return Unit.INSTANCE;
            }
        }
        // Each tap gets its own main-dispatcher scope with no lifecycle owner; the body runs after
        // onClick returns.
        BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getMain()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ClickTask(null));
        if (disableDuringClick) {
            // For example, delayMillis 300 lets the occupation row accept taps again 300 ms after
            // the click.
            target.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    target.setClickable(true);
                }
            }, delayMillis);
        }
    }
}
