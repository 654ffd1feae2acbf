/*
 * Switches the relation page's content when one of its tabs is clicked. Each click first marks
 * only the clicked tab as selected and records its index on the page. If the page is added, not
 * hidden, and the tab differs from the previous one, one transaction shows the tab's child
 * fragment in relationTabContainer and hides every other child. Child fragments are found by a tag
 * equal to the tab's text and are created on first use, choosing the class by which tab view was
 * clicked.
 */
package app.chat.page;

import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.R;
import app.features.me.listeners.friends.FriendsTabFragment;
import app.features.me.listeners.friends.ILikeTabFragment;
import app.features.me.listeners.friends.LikeMeTabFragment;

import kotlin.jvm.internal.Intrinsics;

public final class ChatFriendTabClickListener implements View.OnClickListener {
    public final int index;
    public final TextView tabView;
    public final ChatFriendPage page;

    @Override
    public final void onClick(View it) {
        // The previous index is kept before it is overwritten, so a click on the tab already shown
        // can be detected.
        int i = this.page.currentTabIndex;
        this.page.currentTabIndex = this.index;
        TextView[] c = this.page.getTabViews();
        int length = c.length;
        for (int i2 = 0; i2 < length; i2++) {
            TextView tab = c[i2];
            Intrinsics.checkNotNullExpressionValue(tab, "c");
            // Exactly the clicked tab ends up selected; e.g. clicking index 2 leaves tabs 0 and 1
            // unselected.
            tab.setSelected(this.page.currentTabIndex == i2);
        }
        ChatFriendPage chatFriendPage = this.page;
        int i3 = this.index;
        chatFriendPage.selectedTab = i3;
        TextView textView = this.tabView;
        Intrinsics.checkNotNullExpressionValue(textView, "choice");
        // True for a repeat click; e.g. previous 1 and index 1 means no transaction.
        // currentTabIndex has already been updated even when the page is hidden, so a later click
        // on the same tab counts as a repeat.
        boolean z = i3 == i;
        // When isAdded() is false or isHidden() is set, only the selection state changes and the
        // skip is logged.
        if (chatFriendPage.isAdded() && !chatFriendPage.isHidden()) {
            if (!z) {
                FragmentManager manager = chatFriendPage.getChildFragmentManager();
                if (manager == null) {
                    throw null;
                }
                FragmentTransaction beginTransaction = manager.beginTransaction();
                Intrinsics.checkNotNullExpressionValue(beginTransaction, "beginTransaction()");
                // The tab's text is the fragment tag, so changing a tab's text means fragments
                // added under the old text are no longer found by findFragmentByTag.
                String tag = textView.getText().toString();
                Fragment child = manager.findFragmentByTag(tag);
                if (child == null) {
                    // Compared by reference with the cached tab views, so only the three known
                    // tabs can create a fragment.
                    if (Intrinsics.areEqual(textView, (TextView) this.page.getViewById(R.id.tabFriend))) {
                        child = new FriendsTabFragment();
                    } else if (Intrinsics.areEqual(textView, (TextView) this.page.getViewById(R.id.tabLikeMe))) {
                        child = new LikeMeTabFragment();
                    } else if (Intrinsics.areEqual(textView, (TextView) this.page.getViewById(R.id.tabILike))) {
                        child = new ILikeTabFragment();
                    } else {
                        throw new RuntimeException("unknown view id for friend tab fragment creation");
                    }
                }
                // Adding only when not yet added keeps a reused fragment from being added twice to
                // the container.
                if (!child.isAdded()) {
                    beginTransaction.add(R.id.relationTabContainer, child, tag);
                }
                beginTransaction.show(child);
                // Fragments that are not TabRefreshable are simply shown; those that are get
                // refresh() every time their tab is chosen, before the commit.
                if (!(child instanceof TabRefreshable)) {
                    child = null;
                }
                TabRefreshable tabRefreshable = (TabRefreshable) child;
                if (tabRefreshable != null) {
                    tabRefreshable.refresh();
                }
                // Hiding every fragment whose tag differs from the chosen tab leaves exactly one
                // visible tab fragment.
                for (Fragment fragment : manager.getFragments()) {
                    Intrinsics.checkNotNullExpressionValue(fragment, "it");
                    // Fragments whose tag equals this tab's text are left out of hide. Every other
                    // fragment of the manager goes through hide.
                    if (!Intrinsics.areEqual(fragment.getTag(), tag)) {
                        beginTransaction.hide(fragment);
                    }
                }
                // Allows the commit after state is saved, and executePendingTransactions applies
                // it immediately rather than on a later frame.
                beginTransaction.commitAllowingStateLoss();
                manager.executePendingTransactions();
            }
        } else {
            Log.d(chatFriendPage.getLogTag(), "Ignore content fragment update, because home page is hidden or not added");
        }
    }

    /**
     * index must be the tab's position in getTabViews, since onClick compares it with
     * currentTabIndex and loop positions.
     */
    public ChatFriendTabClickListener(int index, TextView textView, ChatFriendPage chatFriendPage) {
        this.index = index;
        this.tabView = textView;
        this.page = chatFriendPage;
    }
}
