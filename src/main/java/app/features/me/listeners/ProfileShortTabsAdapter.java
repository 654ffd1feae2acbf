/*
 * Supplies a two-tab profile pager: position 0 shows FeedPage and every other position shows a
 * ProfileInfoFragment, with titles taken from tabTitles.
 */
package app.features.me.listeners;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;

import app.R;
import app.download.FragmentTabsAdapter;

public final class ProfileShortTabsAdapter extends FragmentTabsAdapter {
    /**
     * The order of this array must match the positions used in getItem.
     */
    public final Integer[] tabTitles = {R.string.tab_feeds, R.string.tab_album};

    @Override
    public Fragment getItem(int position) {
        // Any position other than 0 gets a new ProfileInfoFragment.
        return position != 0 ? new ProfileInfoFragment() : new FeedPage();
    }

    @Override
    public Integer[] getTitleResIds() {
        return tabTitles;
    }

    public ProfileShortTabsAdapter(MyUserPage owner, FragmentManager fragmentManager, Lifecycle lifecycle) {
        super(fragmentManager, lifecycle);
    }
}
