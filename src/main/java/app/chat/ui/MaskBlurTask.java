/*
 * Renders the input and action area into a bitmap and loads it, cropped and blurred, into the mask
 * view behind the free-chat overlay. If the area has not been laid out yet, the work waits for its
 * next layout pass. The page is the only shared state. It supplies the cached views and the Glide
 * scope.
 */
package app.chat.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.view.ViewCompat;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import jp.wasabeef.glide.transformations.BlurTransformation;

import app.R;
import app.config.AppConfig;
import com.bumptech.glide.Glide;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

// Draws the input area into a bitmap once it is laid out and loads it blurred into the mask view.
@DebugMetadata(c = "com.bxsk.android.features.chat2.Chat2SessionPage$createMaksBlur$1", f = "Chat2SessionPage.kt", l = {}, m = "invokeSuspend")
public final class MaskBlurTask extends SuspendLambda implements Function2<Object, Object, Object> {
    // The page gives both view lookups and the Glide lifecycle, and it is carried into every new
    // instance.
    public final ChatSessionPage page;

    // The mask view is filled only when it has no drawable, so once a blurred image is set, later
    // runs do nothing.
    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        View view = (LinearLayout) page.findViewCached(R.id.inputAndActionArea);
        if (view != null) {
            // Drawing needs real dimensions, and createBitmap rejects a width or height of zero.
            // So when a layout is still pending, the work waits for the next layout.
            if (ViewCompat.isLaidOut(view) && !view.isLayoutRequested()) {
                ImageView maskView = (ImageView) page.findViewCached(R.id.freeChatMaskBgBlur);
                Integer integer = null;
                if ((maskView != null ? maskView.getDrawable() : null) == null) {
                    // ARGB_8888 takes 4 bytes per pixel. An area of 1080 by 300 needs 1,296,000
                    // bytes, and that is the figure the debug log reports.
                    Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
                    AppConfig.ensureInit();
                    // The size is logged only in debug builds, after the config has been
                    // initialized.
                    if (AppConfig.debug) {
                        StringBuilder builder = new StringBuilder().append("bitmap size ->");
                        if (bitmap != null) {
                            int allocationByteCount = bitmap.getAllocationByteCount();
                            integer = new Integer(allocationByteCount);
                        }
                        String message = builder.append(integer).toString();
                        if (message != null) {
                            Log.d("OKIM/CHAT2", message.toString());
                        }
                    }
                    // draw copies the area's current content into the bitmap, so the blur shows
                    // the area at this moment.
                    view.draw(new Canvas(bitmap));
                    ImageView blurView = (ImageView) page.findViewCached(R.id.freeChatMaskBgBlur);
                    if (blurView != null) {
                        // CenterCrop fits the bitmap to the mask view first. Then
                        // BlurTransformation blurs it with radius 8 and sampling 2.
                        Glide.with(page).load(bitmap).transform(new CenterCrop(), new BlurTransformation(8, 2)).into(blurView);
                    }
                }
            } else {
                // The area has not been laid out yet, so the same rendering runs inside a layout
                // listener once it has been.
                view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        // The listener removes itself first, so it renders at most once even when
                        // more layouts follow.
                        view.removeOnLayoutChangeListener(this);
                        ImageView maskView = (ImageView) MaskBlurTask.this.page.findViewCached(R.id.freeChatMaskBgBlur);
                        Integer integer = null;
                        if ((maskView != null ? maskView.getDrawable() : null) == null) {
                            // This uses the laid-out size passed to the listener, which is the
                            // same view the listener was added to.
                            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                                    Bitmap.Config.ARGB_8888);
                            AppConfig.ensureInit();
                            if (AppConfig.debug) {
                                String message = new StringBuilder().append("bitmap size ->")
                                        .append(bitmap != null ? Integer.valueOf(bitmap.getAllocationByteCount())
                                        : integer).toString();
                                if (message != null) {
                                    Log.d("OKIM/CHAT2", message.toString());
                                }
                            }
                            view.draw(new Canvas(bitmap));
                            ImageView blurView = (ImageView) MaskBlurTask.this.page.findViewCached(R.id.freeChatMaskBgBlur);
                            if (blurView != null) {
                                Glide.with(MaskBlurTask.this.page).load(bitmap).transform(new CenterCrop(), new BlurTransformation(8, 2))
                                        .into(blurView);
                            }
                        }
                    }
                });
            }
        }
        return Unit.INSTANCE;
    }

    // The call builds a fresh task and runs its body at once. Without a suspension point, it
    // finishes or only registers the listener in this one call.
    @Override
    public final Object invoke(Object value, Object completionArg) {
        Continuation continuation = (Continuation) completionArg;
        return new MaskBlurTask(page, continuation).invokeSuspend(Unit.INSTANCE);
    }

    public MaskBlurTask(ChatSessionPage page, Continuation continuation) {
        super(2, continuation);
        this.page = page;
    }

    // The body takes no input, so only the completion goes into the new instance.
    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        return (Continuation<Unit>) (Continuation) new MaskBlurTask(page, completion);
    }
}
