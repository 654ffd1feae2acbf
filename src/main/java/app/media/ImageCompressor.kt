package app.media

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

/** Makes a picture small enough to send: at most [MAX_SIDE] px a side, as a JPEG in the cache. */
object ImageCompressor {
    const val MAX_SIDE = 1280
    const val QUALITY = 80

    /** The compressed copy of the picture at [path]; null when it is no picture or can't be written. */
    suspend fun compress(context: Context, path: String): String? = withContext(Dispatchers.IO) {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        decode(path, bounds)
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return@withContext null
        var sample = 1
        while (maxOf(bounds.outWidth, bounds.outHeight) / sample > MAX_SIDE) sample *= 2
        val bitmap = decode(path, BitmapFactory.Options().apply { inSampleSize = sample }) ?: return@withContext null
        val out = File(context.cacheDir, "compressed_${System.nanoTime()}.jpg")
        try {
            val written = out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, it) }
            if (written && out.length() > 0) out.path else null.also { out.delete() }
        } catch (e: Exception) {
            out.delete()
            null
        } finally {
            bitmap.recycle()
        }
    }

    private fun decode(path: String, options: BitmapFactory.Options): Bitmap? =
        try {
            File(path).inputStream().use { BitmapFactory.decodeStream(it, null, options) }
        } catch (e: java.io.IOException) {
            null
        }
}
