/*
 * Fragment with three tab views whose content is switched by ChatFriendTabClickListener.
 * onViewCreated gives each tab a listener that carries its array index, then clicks the tab stored
 * in selectedTab to load its content. navigateTo maps the path of the first navigation stack to a
 * tab index and clicks that tab inside a coroutine step. currentTabIndex and selectedTab are
 * shared with the tab listener, which rewrites both on every click. Views are served from an id
 * cache that onDestroyView clears.
 */
package app.chat.page;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.R;
import base.core.ui.page.NavigationStack;
import base.core.ui.page.fragment.BaseListFragment;
import base.core.ui.page.listener.NavigationListener;

import java.util.HashMap;
import java.util.List;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public class ChatFriendPage extends BaseListFragment implements NavigationListener {
    /**
     * Id to view map; null until first lookup and emptied when the view is destroyed.
     */
    public HashMap viewCache = null;
    public final int layoutResId = R.layout.chat_friend_page;
    public final String tag = "ChatFriend";
    /**
     * -1 means no tab content has been shown yet, so the first click always counts as a change and
     * loads a fragment.
     */
    public int currentTabIndex = -1;
    /**
     * Written by the tab listener, so while this instance lives a recreated view reopens the last
     * chosen tab instead of tab 0.
     */
    public int selectedTab = 0;

    @DebugMetadata(c = "com.bxsk.android.features.session.chat.ChatFriendPage$navigateTo$1", f = "ChatFriendPage.kt", l = {}, m = "invokeSuspend")
    final class NavigateToTabContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
        // One of 0, 1 or 2, as chosen by navigateTo, and used as an index into getTabViews.
        private final int tabIndex;

        @Override
        protected final Object invokeSuspend(Object result) {
            ResultKt.throwOnFailure(result);
            // Needs the page's view to exist, because the tab entries come from getViewById;
            // performClick runs the tab listener synchronously.
            ChatFriendPage.this.getTabViews()[tabIndex].performClick();
            return Unit.INSTANCE;
        }

        @Override
        public final Object invoke(Object scope, Object completion) {
            Continuation continuation = (Continuation) completion;
            Intrinsics.checkNotNullParameter(continuation, "completion");
            continuation.getContext();
            ResultKt.throwOnFailure(Unit.INSTANCE);
            ChatFriendPage.this.getTabViews()[tabIndex].performClick();
            return Unit.INSTANCE;
        }

        public NavigateToTabContinuation(int tabIndex, Continuation completion) {
            super(2, completion);
            // tabIndex is copied into every instance that create() makes, so a relaunched step
            // clicks the same tab.
            this.tabIndex = tabIndex;
        }

        @Override
        public final Continuation<Unit> create(Object value, Continuation<?> completion) {
            Intrinsics.checkNotNullParameter(completion, "completion");
            return (Continuation<Unit>) (Continuation) new NavigateToTabContinuation(tabIndex, completion);
        }
    }

    @Override
    public void navigateTo(List<? extends NavigationStack<?>> stacks) {
        Intrinsics.checkNotNullParameter(stacks, "stacks");
        // An empty list leaves the current tab unchanged.
        if (!stacks.isEmpty()) {
            // Only the first stack element decides the tab.
            NavigationStack s = CollectionsKt.first(stacks);
            String path = s.getPath();
            int tabIndex = -1;
            // The switch narrows by String hashCode and equals confirms the match, so a different
            // path with a colliding hash still leaves -1; e.g. "rWholikeme" gives 1.
            switch (path.hashCode()) {
                case -2118525757:
                    if (path.equals("rFriends")) {
                        tabIndex = 0;
                    }
                    break;
                case 227096667:
                    if (path.equals("rWholikeme")) {
                        tabIndex = 1;
                    }
                    break;
                case 1224055854:
                    if (path.equals("rFavorite")) {
                        tabIndex = 2;
                    }
                    break;
                default:
                    break;
            }
            if (tabIndex == -1) {
                // Any other path fails fast; e.g. "rChat" throws with message "unknown path rChat
                // for relation".
                throw new IllegalArgumentException(new StringBuilder().append("unknown path ").append(s.getPath()).append(" for relation").toString());
            }
            // The tab click is deferred to the step handed to launch rather than made inline here.
            launch(new NavigateToTabContinuation(tabIndex, null));
        }
    }

    @Override
    public int getLayoutResId() {
        return this.layoutResId;
    }

    public View getViewById(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        // saved view objects by their id
        View view = (View) this.viewCache.get(i);
        if (view == null) {

            // if no cached object create it from root view object .findViewById
            View root = getView();
            if (root == null) {
                return null;
            }
            view = root.findViewById(i);

            this.viewCache.put(i, view);
        }
        return view;
    }

    /**
     * Array order fixes the indexes: 0, 1 and 2 here are the same indexes navigateTo produces and
     * onViewCreated gives to the listeners.
     */
    public final TextView[] getTabViews() {
        TextView[] textViewArr = new TextView[3];
        textViewArr[0] = (TextView) getViewById(R.id.tabFriend);
        textViewArr[1] = (TextView) getViewById(R.id.tabLikeMe);
        textViewArr[2] = (TextView) getViewById(R.id.tabILike);
        return textViewArr;
    }

    /**
     * Read by the tab listener for its debug log.
     */
    public String getLogTag() {
        return this.tag;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        int index = 0;
        // index follows array position, so each listener's index matches its tab's slot in
        // getTabViews.
        for (TextView tabView : getTabViews()) {
            tabView.setOnClickListener(new ChatFriendTabClickListener(index, tabView, this));
            index++;
        }
        // The click goes through the tab listener, which selects the tab and shows its content
        // fragment.
        getTabViews()[this.selectedTab].performClick();
    }

    @Override
    public void clearViewCache() {
        HashMap hashMap = this.viewCache;
        // Skips clearing when no lookup ever created the map.
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared after the view is torn down so stale views are never returned once the view is
        // recreated.
        clearViewCache();
    }
}
