/*
 * Fills the path from a pluggable PathProvider onto a canvas with one anti-aliased black fill
 * paint, rebuilding the path on every draw.
 */
package view.shape;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

public class BasePathShape implements Shape{
    public final Path  path  = new Path();
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public PathProvider provider = null;
    {
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(1f);
    }
    /** Draws the provider's path for a width x height area; nothing while there is no valid provider. */
    public void draw(Canvas canvas, int width, int height) {
        if (provider == null || !provider.isValid()) return;
        // path.set copies the provider's path into the reused field, so the provider may return a
        // new or a shared Path each time.
        path.set(provider.buildPath(width, height));
        canvas.drawPath(path, paint);
    }
    public interface PathProvider{
        public boolean   isValid();
        public Path buildPath(int width,int height);
    }
}
