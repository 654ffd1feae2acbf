/*
 * Gives BasePathShape a provider whose readiness can be flipped and draws twice onto a 40 by 20
 * bitmap canvas. While the provider reports not valid, the shape's path must stay empty. Once it
 * is valid, the path must span the full size.
 */
package view.shape

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A path shape draws what its provider builds for the size, and nothing while the provider says it is not ready. */
@RunWith(RobolectricTestRunner::class)
class BasePathShapeTest {
    private class Triangle(var ready: Boolean) : BasePathShape.PathProvider {
        override fun isValid() = ready
        /**
         * Builds a triangle with its apex at the top centre and its base along the bottom edge, so
         * its bounds are exactly the size.
         */
        override fun buildPath(width: Int, height: Int) = Path().apply {
            moveTo(width / 2f, 0f); lineTo(width.toFloat(), height.toFloat()); lineTo(0f, height.toFloat()); close()
        }
    }

    @Test
    fun drawsTheProvidersPathForTheSize() {
        val shape = BasePathShape()
        val provider = Triangle(ready = false)
        shape.provider = provider
        val canvas = Canvas(Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888))
        // The provider reports not valid, so no path is built.
        shape.draw(canvas, 40, 20)
        assertTrue(shape.path.isEmpty)

        provider.ready = true
        // The shape rebuilds on the next draw once the provider is ready, without keeping the
        // earlier empty result.
        shape.draw(canvas, 40, 20)
        val bounds = RectF().also { shape.path.computeBounds(it, true) }
        // For 40 by 20 the points are (20,0), (40,20) and (0,20), which gives bounds of 0,0 to
        // 40,20.
        assertEquals(RectF(0f, 0f, 40f, 20f), bounds)
    }
}
