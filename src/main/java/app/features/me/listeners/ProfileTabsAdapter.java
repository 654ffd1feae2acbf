/*
 * Supplies a three-tab profile pager: position 0 is FeedPage, 1 is ProfileInfoFragment and any
 * other position is ProfileDetailFragment, labelled from tabTitles in that order.
 */
package app.features.me.listeners;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;

import app.R;
import app.download.FragmentTabsAdapter;

public final class ProfileTabsAdapter extends FragmentTabsAdapter {
    /**
     * Index i here labels the fragment that getItem builds for position i.
     */
    public final Integer[] tabTitles = {R.string.tab_feeds, R.string.tab_album, R.string.tab_details};

    @Override
    public Fragment getItem(int position) {
        // Every position above 1 falls through to ProfileDetailFragment.
        return position != 0 ? (position != 1 ? new ProfileDetailFragment() : new ProfileInfoFragment()) : new FeedPage();
    }

    @Override
    public Integer[] getTitleResIds() {
        return tabTitles;
    }

    public ProfileTabsAdapter(MyUserPage owner, FragmentManager fragmentManager, Lifecycle lifecycle) {
        super(fragmentManager, lifecycle);
    }
}
