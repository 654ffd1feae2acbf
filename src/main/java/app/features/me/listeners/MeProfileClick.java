/*
 * Opens the "profile" route when the edit-profile row is tapped, dispatching the navigation to the
 * main thread through a coroutine. onClick first blocks taps on target if disableDuringClick is
 * set, launches ClickTask, whose invokeSuspend navigates via the router reached through
 * page.mePage with an empty argument map, and posts a delayed runnable that restores clickability.
 * The restore happens delayMillis after the tap regardless of when navigation completes.
 */
package app.features.me.listeners;

import android.view.View;
import android.widget.LinearLayout;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

/**
 * 编辑资料点击
 */
public final class MeProfileClick implements View.OnClickListener {

    /**
     * The enclosing MePage, reached through page.mePage, supplies the router.
     */
    public final MePage.ViewCreatedBlock page;
    public final View target;
    /**
     * When true, target stays unclickable for delayMillis milliseconds after a tap.
     */
    public final boolean disableDuringClick;
    public final View container;
    public final long delayMillis;


    public MeProfileClick(View target, boolean disableDuringClick, View container, long delayMillis, MePage.ViewCreatedBlock page) {
        this.target = target;
        this.disableDuringClick = disableDuringClick;
        this.container = container;
        this.delayMillis = delayMillis;
        this.page = page;
    }

    @Override
    public final void onClick(View it) {
        // Disabling before the launch keeps a double tap from opening the profile page twice.
        if (disableDuringClick) {
            target.setClickable(false);
        }
        // invoke makes a new ClickTask via create and runs invokeSuspend with Unit, so one tap
        // runs the navigation once.
        @DebugMetadata(c = "com.bxsk.android.features.me.MePage$onViewCreated$6$$special$$inlined$OnClick$1$1", f = "MePage.kt", l = {}, m = "invokeSuspend")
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
                // Rethrows a failed resume result before navigating.
                ResultKt.throwOnFailure(obj);
                LinearLayout linearLayout = (LinearLayout) container;
                MePage.getRouter(page.mePage).navigate("profile", MapsKt.emptyMap());
                return Unit.INSTANCE;
            }
        }
        // Each tap builds its own main-dispatcher scope with no lifecycle owner; the body runs
        // after onClick returns.
        BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getMain()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ClickTask(null));
        if (disableDuringClick) {
            // With delayMillis 400, taps are accepted again 400 ms after this click.
            target.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    target.setClickable(true);
                }
            }, delayMillis);
        }
    }
}
