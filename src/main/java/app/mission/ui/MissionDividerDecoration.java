/*
 * Paints a horizontal bar across the rows of the mission list using a fixed-colour paint built
 * once. ItemDecoration.onDraw runs before the children are drawn, so the bar lies beneath them.
 * Only children currently attached to the RecyclerView are visited.
 */
package app.mission.ui;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import androidx.core.view.ViewGroupKt;
import androidx.recyclerview.widget.RecyclerView;

import app.util.DisplayUtils;

import java.util.Iterator;

import kotlin.collections.CollectionsKt;

public final class MissionDividerDecoration extends RecyclerView.ItemDecoration {

    /**
     * The bar thickness comes from DisplayUtils.dp(6) once at construction. It is used both to
     * place the bar and as its height.
     */
    public final int dividerHeight = DisplayUtils.dp(6);
    public final Paint paint;

    public MissionDividerDecoration() {
        Paint paint = new Paint();
        paint.setColor(Color.parseColor("#FDCC04"));
        this.paint = paint;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Draws a bar through every child; the first and last child are only half covered.
        Iterator<View> iterator = ViewGroupKt.getChildren(parent).iterator();
        int index = 0;
        while (iterator.hasNext()) {
            View child = iterator.next();
            int next = index + 1;
            if (index < 0) {
                CollectionsKt.throwIndexOverflow();
                throw null;
            }
            float childTop = child.getTop();
            // The bar sits at 0.58 of each child's height. For example, with top 0, height 100 px
            // and a divider of 18 px: top = 82 * 0.58 = 47.56 and bottom = 47.56 + 18 = 65.56.
            float top = (child.getHeight() - dividerHeight) * 0.58F + childTop;
            float bottom = top + dividerHeight;
            if (index == 0) {
                float left = child.getLeft();
                // The first child is covered from its horizontal centre to its right edge, so the
                // bar begins mid-item.
                c.drawRect(child.getWidth() / 2.0F + left, top, child.getRight(), bottom, paint);
            } else if (index == parent.getChildCount() - 1) {
                float left = child.getLeft();
                float halfStart = child.getLeft();
                // The last child is covered from its left edge to its centre. With a single child,
                // the index-0 branch is taken, so only the right half is drawn.
                c.drawRect(left, top, child.getWidth() / 2.0F + halfStart, bottom, paint);
            } else {
                c.drawRect(child.getLeft(), top, child.getRight(), bottom, paint);
            }
            index = next;
        }
    }
}
