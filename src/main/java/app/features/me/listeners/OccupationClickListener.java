/*
 * Handles a tap on an occupation row. It first passes the picked model to the adapter's
 * itemClickListener, then marks that row's position as the one selected entry and redraws the
 * whole list. The work runs in a coroutine launched on the main dispatcher. When enabled is true,
 * the tapped view stays unclickable until debounceMillis after the tap.
 */
package app.features.me.listeners;

import android.view.View;
import android.widget.TextView;

import java.util.Iterator;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

import pub.fury.im.features.user.OccupationTypeModel;

public final class OccupationClickListener implements View.OnClickListener {

    public final View view;
    public final boolean enabled;
    public final View textView;
    public final long debounceMillis;
    public final OccupationAdapter occupationAdapter;
    public final OccupationTypeModel model;
    /**
     * This is the adapter position captured at bind time. It is compared against list indexes, so
     * it must still match the list when the click runs.
     */
    public final int position;

    public OccupationClickListener(View view, boolean enabled, View textView, long debounceMillis,
            OccupationAdapter occupationAdapter, OccupationTypeModel model, int position) {
        this.view = view;
        this.enabled = enabled;
        this.textView = textView;
        this.debounceMillis = debounceMillis;
        this.occupationAdapter = occupationAdapter;
        this.model = model;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        if (enabled) {
            this.view.setClickable(false);
        }
        final class SelectAction extends SuspendLambda implements Function2<Object, Object, Object> {

            SelectAction(Continuation completion) {
                super(2, completion);
            }

            @Override
            public final Object invokeSuspend(Object result) {
                ResultKt.throwOnFailure(result);
                TextView clickedText = (TextView) textView;
                // The listener receives the model before the selected flags are rewritten, so the
                // model still carries its old selected value.
                Function1<? super OccupationTypeModel, Unit> listener = occupationAdapter.itemClickListener;
                if (listener != null) {
                    listener.invoke(model);
                }
                //更新状态
                Iterator<OccupationTypeModel> iterator = occupationAdapter.occupations.iterator();
                // Walks the list with a running index. For example, with three entries and
                // position 1, the flags become false, true, false. A position outside the list
                // leaves every entry unselected.
                int saveIndex = 0;
                while (iterator.hasNext()) {
                    OccupationTypeModel entity = iterator.next();
                    int next = saveIndex + 1;
                    if (saveIndex < 0) {
                        CollectionsKt.throwIndexOverflow();
                        throw null;
                    }
                    entity.selected = saveIndex == position;
                    saveIndex = next;
                }
                // A full refresh is used because every entry's flag was rewritten and the
                // previously selected row is not tracked, so any row may have changed colour.
                occupationAdapter.notifyDataSetChanged();
                return Unit.INSTANCE;
            }

            @Override
            public final Object invoke(Object scope, Object completion) {
                // Builds a fresh instance and runs its body at once with Unit as the result, so
                // the body never suspends.
                return new SelectAction((Continuation) completion).invokeSuspend(Unit.INSTANCE);
            }

            @Override
            public final Continuation<Unit> create(Object value, Continuation<?> completion) {
                return (Continuation<Unit>) (Continuation) new SelectAction(completion);
            }
        }
        BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getMain()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new SelectAction(null));
        if (enabled) {
            this.view.postDelayed(() -> this.view.setClickable(true), debounceMillis);
        }
    }
}
