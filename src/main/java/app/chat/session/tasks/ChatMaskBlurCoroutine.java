/*
 * Captures the chat page's input-and-action area as a bitmap and shows a center-cropped, blurred
 * copy in the freeChatMaskBgBlur image view. The capture needs the area's final size, so if the
 * area is not laid out or has a layout pending, the work waits for the next layout pass via a
 * one-shot listener. Otherwise it runs at once. Both paths do the same steps and do nothing when
 * the mask already holds a drawable, so the blur is made once. The coroutine never suspends;
 * create and invoke build fresh instances for the same page.
 */
package app.chat.session.tasks;

import app.chat.ui.ChatSessionPage;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.view.ViewCompat;

import com.app.android.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import jp.wasabeef.glide.transformations.BlurTransformation;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import app.config.AppConfig;
import app.util.DisplayUtils;

@DebugMetadata(
        c = "com.bxsk.android.features.session.ChatSessionPage$createMaksBlur$1",
        f = "ChatSessionPage.kt", m = "invokeSuspend"
) public final class ChatMaskBlurCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ChatSessionPage chatPage;

    public ChatMaskBlurCoroutine(final ChatSessionPage chatPage, Continuation completion) {
        super(2, completion);
        this.chatPage = chatPage;
    }

    @Override public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        Intrinsics.checkNotNullParameter(completion, "completion");
        return (Continuation<Unit>) (Continuation) new ChatMaskBlurCoroutine(this.chatPage, completion);
    }

    @Override public final Object invoke(final Object value, final Object completion) {
        Continuation continuation = (Continuation) completion;
        Intrinsics.checkNotNullParameter(continuation, "completion");
        return new ChatMaskBlurCoroutine(this.chatPage, continuation).invokeSuspend(Unit.INSTANCE);
    }

    @Override public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        // A page without this view does nothing.
        final LinearLayout view = (LinearLayout) chatPage.findCachedViewById(R.id.inputAndActionArea);
        if (view != null) {
            // Bitmap.createBitmap rejects a width or height of zero, which an area not yet laid
            // out can report, and a pending layout may still change the size.
            if (!ViewCompat.isLaidOut(view) || view.isLayoutRequested()) {
                view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View view, int i, int i2, int i3, int i4, int i5, int i6, int i7, int i8) {
                        Intrinsics.checkNotNullParameter(view, "view");
                        // Removing the listener first limits the capture to the first layout
                        // change after registration. The parameter view is the same area, since
                        // the listener is attached only to it.
                        view.removeOnLayoutChangeListener(this);
                        ImageView maskView = (ImageView) ChatMaskBlurCoroutine.this.chatPage.findCachedViewById(R.id.freeChatMaskBgBlur);
                        // A missing mask view also passes this check. The capture then runs, but
                        // the later null check skips the load.
                        if ((maskView != null ? maskView.getDrawable() : null) == null) {
                            // ARGB_8888 takes 4 bytes per pixel, so a 1080 by 200 area needs 1080
                            // * 200 * 4 = 864,000 bytes. That allocation size is logged when
                            // AppConfig.debug is on.
                            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
                            String tag = DisplayUtils.logTag(ChatMaskBlurCoroutine.this.chatPage);
                            if (AppConfig.debug) {
                                String text = "bitmap size ->" + (bitmap != null ? Integer.valueOf(bitmap.getAllocationByteCount()) : null);
                                if (text != null) {
                                    Log.d(tag, text.toString());
                                }
                            }
                            view.draw(new Canvas(bitmap));
                            ImageView blurView = (ImageView) ChatMaskBlurCoroutine.this.chatPage.findCachedViewById(R.id.freeChatMaskBgBlur);
                            if (blurView != null) {
                                // CenterCrop fits the image to the mask view. BlurTransformation
                                // then shrinks it by a sampling factor of 2 and blurs it with
                                // radius 8.
                                Glide.with(ChatMaskBlurCoroutine.this.chatPage).load(bitmap).transform(new CenterCrop(), new BlurTransformation(8, 2)).into(blurView);
                            }
                        }
                    }
                });
            } else {
                // The area is already laid out with no layout pending, so its current width and
                // height are final and the capture runs now.
                ImageView maskView = (ImageView) this.chatPage.findCachedViewById(R.id.freeChatMaskBgBlur);
                if ((maskView != null ? maskView.getDrawable() : null) == null) {
                    Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
                    String tag = DisplayUtils.logTag(this.chatPage);
                    if (AppConfig.debug) {
                        String text = "bitmap size ->" + (bitmap != null ? Integer.valueOf(bitmap.getAllocationByteCount()) : null);
                        if (text != null) {
                            Log.d(tag, text.toString());
                        }
                    }
                    view.draw(new Canvas(bitmap));
                    ImageView blurView = (ImageView) this.chatPage.findCachedViewById(R.id.freeChatMaskBgBlur);
                    if (blurView != null) {
                        Glide.with(this.chatPage).load(bitmap).transform(new CenterCrop(), new BlurTransformation(8, 2)).into(blurView);
                    }
                }
            }
        }
        return Unit.INSTANCE;
    }
}
