/*
 * Forwards taps on the bottom-bar button of MyUserPage to the page's own handler, on a coroutine
 * launched on the main dispatcher. onClick optionally makes target unclickable, launches
 * ClickTask, whose invokeSuspend calls MyUserPage.onBottomBarClick with page, and posts a runnable
 * that makes target clickable again after delayMillis. Unlike the MePage listeners, this one holds
 * the page directly rather than a view-creation block.
 */
package app.features.me.listeners;

import android.view.View;
import android.widget.Button;

import kotlin.ResultKt;
import kotlin.Unit;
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
 * 个人底部按钮点击
 */
public final class MyUserBottomBarClick implements View.OnClickListener {

    /**
     * Passed straight to MyUserPage.onBottomBarClick.
     */
    public final MyUserPage page;
    public final View target;
    /**
     * When true, target ignores taps for delayMillis milliseconds after each click.
     */
    public final boolean disableDuringClick;
    public final View container;
    public final long delayMillis;


    public MyUserBottomBarClick(View target, boolean disableDuringClick, View container, long delayMillis, MyUserPage page) {
        this.target = target;
        this.disableDuringClick = disableDuringClick;
        this.container = container;
        this.delayMillis = delayMillis;
        this.page = page;
    }

    @Override
    public final void onClick(View it) {
        // Blocking first stops a quick second tap from triggering the handler twice.
        if (disableDuringClick) {
            target.setClickable(false);
        }
        // invoke creates a fresh ClickTask and runs invokeSuspend with Unit, so each tap runs the
        // handler once.
        @DebugMetadata(c = "com.bxsk.android.features.me.MyUserPage$initBottomBar$$inlined$OnClick$1$1", f = "MyUserPage.kt", l = {}, m = "invokeSuspend")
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
                // A failed resume result is rethrown before the handler is called.
                ResultKt.throwOnFailure(obj);
                Button button = (Button) container;
                // All bottom bar behaviour lives in MyUserPage.onBottomBarClick.
                MyUserPage.onBottomBarClick(page);
                return Unit.INSTANCE;
            }
        }
        // A new main-dispatcher scope per tap, not owned by any lifecycle, runs the body after
        // onClick returns.
        BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getMain()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ClickTask(null));
        if (disableDuringClick) {
            // For example, delayMillis 500 re-enables the button half a second after the tap.
            target.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    target.setClickable(true);
                }
            }, delayMillis);
        }
    }
}
