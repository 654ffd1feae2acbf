package app.chat.page;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.R;
import core.app.base.ui.NavigationStack;
import core.app.base.ui.fragment.BaseListFragment;
import core.app.base.ui.navigation.NavigationListener;

import java.util.HashMap;
import java.util.List;

/**
 * Relation page with three tabs. ChatFriendTabClickListener swaps the content fragment under each
 * tab.
 */
public class ChatFriendPage extends BaseListFragment implements NavigationListener {
    public HashMap viewCache = null;
    public final int layoutResId = 2131558581;
    public final String tag = "ChatFriend";
    /**
     * currentTabIndex starts at -1, so the first tab click never counts as a repeat. selectedTab
     * is the tab replayed when the view is rebuilt.
     */
    public int currentTabIndex = -1;
    public int selectedTab = 0;

    @g0.r.k.a.e(c = "com.bxsk.android.features.session.chat.ChatFriendPage$navigateTo$1", f = "ChatFriendPage.kt", l = {}, m = "invokeSuspend")
    final class NavigateToTabContinuation extends g0.r.k.a.h_2 implements g0.u.c.p {
        private final int tabIndex;

        @Override
        public final Object m(Object result) {
            ((f.l.a.a.b.j.a) null).w4(result);
            ChatFriendPage.this.getTabViews()[tabIndex].performClick();
            return g0.m.a;
        }

        @Override
        public final Object y(Object scope, Object completion) {
            g0.r.d_2 continuation = (g0.r.d_2) completion;
            g0.u.d.k.e(continuation, "completion");
            continuation.getContext();
            ((f.l.a.a.b.j.a) null).w4(g0.m.a);
            ChatFriendPage.this.getTabViews()[tabIndex].performClick();
            return g0.m.a;
        }

        public NavigateToTabContinuation(int tabIndex, g0.r.d_2 completion) {
            super(2, completion);
            // tabIndex is copied into every instance that k() creates, so a relaunched step clicks
            // the same tab.
            this.tabIndex = tabIndex;
        }

        @Override
        public final g0.r.d_2<g0.m> k(Object value, g0.r.d_2<?> completion) {
            g0.u.d.k.e(completion, "completion");
            return (g0.r.d_2<g0.m>) (g0.r.d_2) new NavigateToTabContinuation(tabIndex, completion);
        }
    }

    @Override
    public void navigateTo(List<? extends NavigationStack<?>> stacks) {
        g0.u.d.k.e(stacks, "stacks");
        // An empty stack list is ignored with no error.
        if (!stacks.isEmpty()) {
            // Only the stack element chosen by g0.o.f_2.i decides the tab.
            NavigationStack s = g0.o.f_2.i(stacks);
            String path = s.getPath();
            int tabIndex = -1;
            // hashCode selects the case and equals confirms it, so another string with the same
            // hash still ends at -1. The mapping is rFriends to 0, rWholikeme to 1 and rFavorite
            // to 2.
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
            // Any other path throws instead of silently doing nothing.
            if (tabIndex == -1) {
                throw new IllegalArgumentException(((f.d.a.a.a) null).G("unknown path ").append(s.getPath()).append(" for relation").toString());
            }
            // The tab is clicked from the launched step, so navigation goes through the same
            // listener as a user tap.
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
            View root = this.G;
            if (root == null) {
                return null;
            }
            view = root.findViewById(i);

            this.viewCache.put(i, view);
        }
        return view;
    }

    /**
     * Builds a new array on every call. The order must match tab indices 0 to 2 used by navigateTo
     * and the listener. Entries are null before the view exists.
     */
    public final TextView[] getTabViews() {
        TextView[] textViewArr = new TextView[3];
        textViewArr[0] = (TextView) getViewById(R.id.tabFriend);
        textViewArr[1] = (TextView) getViewById(R.id.tabLikeMe);
        textViewArr[2] = (TextView) getViewById(R.id.tabILike);
        return textViewArr;
    }

    public String getLogTag() {
        return this.tag;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        g0.u.d.k.e(view, "view");
        super.onViewCreated(view, savedInstanceState);
        int index = 0;
        // The listener index must follow the array order, because it is also written to
        // currentTabIndex and selectedTab.
        for (TextView tabView : getTabViews()) {
            tabView.setOnClickListener(new ChatFriendTabClickListener(index, tabView, this));
            index++;
        }
        // Replays the last selected tab, or tab 0 at first, so a rebuilt view shows the same
        // content.
        getTabViews()[this.selectedTab].performClick();
    }

    @Override
    public void clearViewCache() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public void P0() {
        super.P0();
        clearViewCache();
    }
}
