/*
 * Sets tab titles for a TabLayoutMediator on MyUserPage: position 0 shows the own-feeds label, 1
 * the album label and every other position the details label. The album label gets the current
 * photo count appended when it is above zero.
 */
package app.features.me.listeners;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import app.R;

import java.util.List;

import pub.fury.im.features.user.PhotoInfo;

/**
 * 相册选项卡配置
 *
 */
public final class PhotoTabConfigurator implements TabLayoutMediator.TabConfigurationStrategy {

    public final MyUserPage page;

    public PhotoTabConfigurator(MyUserPage page) {
        this.page = page;
    }

    @Override
    public final void onConfigureTab(TabLayout.Tab tab, int i) {
        if (i != 0) {
            if (i != 1) {
                tab.setText(page.getString(R.string.tab_details));
                return;
            }
            // The count is read from the view model at configure time, so the title reflects the
            // list as it is at that moment.
            List<PhotoInfo> photos = MyUserPage.getViewModel(page).photos.getValue();
            int size = 0;
            if (photos != null) {
                size = photos.size();
            }
            // For example, 3 photos yields the album label followed by "(3)"; a null or empty list
            // yields the plain label.
            if (size > 0) {
                tab.setText(page.getString(R.string.tab_album) + "(" + size + ")");
                return;
            }
            tab.setText(page.getString(R.string.tab_album));
            return;
        }
        tab.setText(page.getString(R.string.tab_own_feeds));
    }
}
