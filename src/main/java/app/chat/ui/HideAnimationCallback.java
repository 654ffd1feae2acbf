/*
 * An animation callback that removes a layout from view once the animation it is attached to calls
 * it.
 */
package app.chat.ui;

import android.animation.Animator;
import android.widget.LinearLayout;

import com.daimajia.androidanimations.library.YoYo;

public final class HideAnimationCallback implements YoYo.AnimatorCallback {
    public final LinearLayout layout;

    @Override
    public final void call(Animator animator) {
        // 8 is View.GONE, so the layout also gives up its space.
        layout.setVisibility(8);
    }

    public HideAnimationCallback(LinearLayout layout) {
        this.layout = layout;
    }
}
