/*
 * Grid adapter that shows each VideoInfo cover as a rounded, center-cropped thumbnail and forwards
 * taps to itemClickListener. Rows reuse inflated views through a holder stored in the view tag.
 * After each tap the cell ignores clicks for 500 ms.
 */
package app.discover.feed

import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import app.util.dp
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bxsk.android.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import pub.fury.im.features.user.VideoInfo
import com.bumptech.glide.Glide

class VideoGridAdapter(data: List<VideoInfo>) : BaseAdapter() {
    val data: List<VideoInfo> = data
    /**
     * Set by the owner; when null, a tap still disables the cell briefly but reports nothing.
     */
    var itemClickListener: ((Int, VideoInfo) -> Unit)? = null

    class VideoViewHolder {
        var thumbnail: ImageView? = null
        var container: View? = null
    }

    override fun getCount(): Int = data.size

    override fun getItem(position: Int): Any = data[position]

    /**
     * Ids follow position, not item identity.
     */
    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int,
                         convertView: View?,
                         parent: ViewGroup): View {
        val view: View
        val holder: VideoViewHolder
        if (convertView == null) {
            view = View.inflate(parent.context, R.layout.item_feed_video, null)
            holder = VideoViewHolder()
            holder.container = view.findViewById(R.id.video_container)
            holder.thumbnail = view.findViewById(R.id.video_thumbnail)
            view.tag = holder
        } else {
            view = convertView
            // Relies on the tag set when this view was first inflated.
            holder = convertView.tag as VideoViewHolder
        }
        holder.thumbnail?.let {
            Glide.with(it)
                .load(data[position].coverUrl)
                .run {
                    // Glide applies these in sequence, so the corners are rounded on the already
                    // cropped image.
                    transform(
                        CenterCrop(),
                        RoundedCorners(dp(2))
                    )
                }
                .into(it)
        }
        // The click listener is replaced on every bind, so its captured position always matches
        // the row currently shown.
        holder.container?.let { container ->
            container.setOnClickListener {
                // ignore repeated clicks for 500 ms
                container.isClickable = false
                // Launching on Dispatchers.Main queues the listener, so it runs after this click
                // callback returns.
                CoroutineScope(Dispatchers.Main).launch {
                    itemClickListener?.invoke(position, data[position])
                }
                container.postDelayed({ container.isClickable = true }, 500L)
            }
        }
        return view
    }
}
