/*
 * Adds a chosen image to a report in uploading state, then compresses it, uploads it and stores
 * the returned url on the item. A failure at any stage throws, and the single catch records the
 * message on the item. The view model is refreshed after the add, after success and after failure.
 */
package app.detail.jobs

import android.content.Context
import app.media.ImageCompressor
import com.bxsk.android.features.discover.ImageFeedItem
import com.bxsk.android.util.uploadFile
import pub.fury.platform.conf.UploadType

class ReportImageUploadJob(
    private val viewModel: ReportUserViewModel,
    private val imagePath: String,
    private val context: Context
) {
    suspend operator fun invoke() {
        val item = ImageFeedItem(imagePath, "").apply {
            uploading = true
        }
        // The item is keyed by its id, so it appears before any work starts.
        viewModel.images[item.id] = item
        viewModel.refresh()
        try {
            val compressPath = ImageCompressor.compress(context, imagePath)
            if (compressPath.isNullOrEmpty()) {
                throw RuntimeException("压缩图片失败")
            }

            // The compressed copy is uploaded, not the original path.
            val uploadResult = uploadFile(context, compressPath, type = UploadType.REPORT)
            val failure = uploadResult.failure
            if (failure != null) {
                throw RuntimeException(failure.message)
            }
            // Without a returned url the upload counts as failed
            val url = uploadResult.data?.url ?: throw RuntimeException("上传图片失败")
            item.url = url
            item.uploading = false
            viewModel.refresh()
        } catch (e: Exception) {
            e.printStackTrace()
            // After a failure, uploading stays true and url stays unset, so only error marks the
            // item as failed.
            item.error = e.localizedMessage
            viewModel.refresh()
        }
    }
}
