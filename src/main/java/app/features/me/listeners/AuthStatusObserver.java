/*
 * Reacts to each new auth-status value by updating the profile edit page: it shows or hides an
 * audit mask over the avatar, reloads the avatar from the user info given at construction, sets
 * the video-auth row's enabled state and status text, and attaches a click listener to that row.
 * The received value is cast to AuthStatusInfo, so a value of any other type fails the cast. Every
 * view is fetched from the page through findCachedViewById, so the page's layout must already
 * exist when a value arrives.
 */
package app.features.me.listeners;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.bxsk.android.features.me.AuthItemInfo;
import com.bxsk.android.features.me.AuthStatusInfo;
import com.bxsk.android.features.me.VideoAuthInfo;

import app.R;
import com.bumptech.glide.Glide;

import pub.fury.im.features.user.UserInfoRich;

//渲染个人信息内容
public final class AuthStatusObserver<T> implements Observer<T> {

    public final ProfileEditPage page;
    public final UserInfoRich userInfo;

    public AuthStatusObserver(ProfileEditPage page, UserInfoRich userInfo) {
        this.page = page;
        this.userInfo = userInfo;
    }

    @Override
    public void onChanged(T mine) {
        AuthStatusInfo authInfo = (AuthStatusInfo) mine;
        // A null status skips everything below; a null avatarAuth skips the avatar's audit mask alone.
        if (authInfo != null) {
            AuthItemInfo vm = authInfo.avatarAuth;
            if (vm != null) {
                TextView auditAvatarMask = (TextView) page.findCachedViewById(R.id.auditAvatarMask);
                // The mask shows in either the failed or the auditing state. The texts below use
                // the same two checks, and if both were true the failed text would win because it
                // is set last.
                auditAvatarMask.setVisibility(vm.isFailed() || vm.isAuditing() ? View.VISIBLE : View.GONE);
                if (vm.isAuditing()) {
                    auditAvatarMask.setText(page.getString(R.string.avatar_auditing));
                }
                if (vm.isFailed()) {
                    auditAvatarMask.setText(page.getString(R.string.avatar_audit_failed));
                }
            }
            Glide.with((ImageView) page.findCachedViewById(R.id.avatar))
                    .load(userInfo.avatar)
                    .circleCrop()
                    .into((ImageView) page.findCachedViewById(R.id.avatar));
            LinearLayout videoBg = (LinearLayout) page.findCachedViewById(R.id.videoBg);
            VideoAuthInfo videoAuth = authInfo.videoAuth;
            // The row stays tappable unless a video audit is in progress, and with no video auth
            // record at all it stays enabled.
            videoBg.setEnabled(videoAuth == null || !videoAuth.isAuditing());
            TextView videoBgStatus = (TextView) page.findCachedViewById(R.id.videoBgStatus);
            String status;
            // The status text is chosen in this order: auditing first, then status 1 for passed,
            // then status -1 for failed. A null record or any other status value falls through to
            // the "none" text.
            if (authInfo.videoAuth != null && authInfo.videoAuth.isAuditing()) {
                status = page.getString(R.string.video_auth_auditing);
            } else if (authInfo.videoAuth != null && authInfo.videoAuth.getStatus() == 1) {
                status = page.getString(R.string.video_auth_passed);
            } else if (authInfo.videoAuth != null && authInfo.videoAuth.getStatus() == -1) {
                status = page.getString(R.string.video_auth_failed);
            } else {
                status = page.getString(R.string.video_auth_none);
            }
            videoBgStatus.setText(status);
            View videoBgView = (LinearLayout) page.findCachedViewById(R.id.videoBg);
            if (videoBgView != null) {
                // A new listener is set on each emission, replacing the one from the previous
                // value.
                videoBgView.setOnClickListener(
                        new VideoAuthClickListener(videoBgView, true, videoBgView, 500L, this));
            }
        }
    }
}
