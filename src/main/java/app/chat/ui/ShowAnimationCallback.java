/*
 * An animation callback that makes a layout visible again once the animation calls it.
 */
package app.chat.ui;

import android.animation.Animator;
import android.widget.LinearLayout;

import com.daimajia.androidanimations.library.YoYo;

public final class ShowAnimationCallback implements YoYo.AnimatorCallback {
    public final LinearLayout layout;

    @Override
    public final void call(Animator animator) {
        // 0 is View.VISIBLE, so the layout takes its space in layout again.
        layout.setVisibility(0);
    }

    public ShowAnimationCallback(LinearLayout layout) {
        this.layout = layout;
    }
}
