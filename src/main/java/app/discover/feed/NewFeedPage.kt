/*
 * Lets the user write a feed, add pictures or one video, and publish it. A picked file becomes an
 * entry in the view model's images, keyed by its id, and is uploaded at once. The uploading
 * counter tracks uploads in flight, and publish refuses to run until it is back to zero; it then
 * joins the uploaded URLs and saves the feed. MediaPickerPage runs the system picker, copies each
 * picked file into the cache and hands the paths back through the router.
 */
package app.discover.feed

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.EditText
import android.widget.GridView
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import app.R
import app.discover.reward.state.FeedRewardStore
import app.support.Picked
import app.util.showError
import app.util.showToast
import com.bumptech.glide.Glide
import com.bxsk.android.features.me.videobg.LocalVideo
import com.bxsk.android.util.uploadFile
import common.ui.base.action.ChatActionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import pub.fury.im.features.user.VideoInfo
import pub.fury.lib.meta.ApiResult
import pub.fury.platform.conf.UploadType
import pub.fury.platform.router.ui.RouterActivity
import java.io.File

/** The jobs of the new-feed page: pick pictures, pick a video. */
class NewFeedsAddAction(val page: NewFeedPage)

/** The `newFeed` route: the text, up to nine pictures or one video, uploaded as picked; publish saves the feed. */
class NewFeedPage : Fragment() {
    val viewModel: FeedImageViewModel by viewModels()
    /**
     * Goes up when an upload starts and down when it ends, failed or not; it is only touched on
     * the main thread, from click handlers and lifecycleScope coroutines.
     */
    private var uploading = 0

    fun requireRouter(): ChatActionHandler = (requireActivity() as RouterActivity).router

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.page_new_feed, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val grid = view.findViewById<GridView>(R.id.newFeedImages)
        // Each new cell list rebuilds both adapters; the video grid gets one VideoInfo for each
        // video cell.
        viewModel.feedList.observe(viewLifecycleOwner) { cells ->
            grid.adapter = CellAdapter(cells)
            val video = cells.filterIsInstance<VideoFeedItem>().map { VideoInfo(it.video.path) }
            view.findViewById<GridView>(R.id.newFeedVideos).adapter = VideoGridAdapter(video)
        }
        // Only the add cell opens the picture picker; taps on picture or video cells do nothing.
        grid.setOnItemClickListener { _, _, position, _ ->
            if (viewModel.feedList.value?.get(position) is AddFeedItem) lifecycleScope.launch { NewFeedsAddTask(NewFeedsAddAction(this@NewFeedPage))() }
        }
        view.findViewById<View>(R.id.newFeedVideo).setOnClickListener {
            lifecycleScope.launch { NewFeedsVideoPickTask(NewFeedsAddAction(this@NewFeedPage))() }
        }
        view.findViewById<View>(R.id.newFeedPublish).setOnClickListener { lifecycleScope.launch { publish() } }
    }

    fun onImagesPicked(images: List<String>) = images.forEach { upload(ImageFeedItem(it, "")) }

    fun onVideoSelected(video: LocalVideo) = upload(VideoFeedItem(video))

    /** Adds [item] to the grid and uploads its file. */
    private fun upload(item: FeedItem) {
        // Keyed by the item's id from the shared counter, so two picks of the same file still get
        // two entries.
        viewModel.images[item.id] = item
        viewModel.refreshFeed()
        uploading++
        lifecycleScope.launch {
            // Only picture and video items reach here, so the path is the picture's path or else
            // the video's.
            val sent = uploadFile(requireContext(), (item as? ImageFeedItem)?.path ?: (item as VideoFeedItem).video.path, UploadType.FEED)
            // Dropped before the result is read, so a failed upload never holds publish back.
            uploading--
            sent.failure?.showError()
            val url = sent.data?.url
            // On failure a picture's URL becomes the empty string and a video's stays null;
            // publish leaves both out.
            if (item is ImageFeedItem) item.url = url.orEmpty() else (item as VideoFeedItem).url = url
            viewModel.refreshFeed()
        }
    }

    private suspend fun publish() {
        val items = viewModel.images.values
        if (uploading > 0) return showToast("上传中，请稍候")
        val video = items.filterIsInstance<VideoFeedItem>().firstOrNull()
        // A video, when there is one, is the whole media and the pictures are ignored; otherwise
        // it is the uploaded pictures in the map's insertion order. For pictures u1, a failed one
        // and u3, media joins to "u1,u3".
        val media = video?.let { listOfNotNull(it.url) } ?: items.filterIsInstance<ImageFeedItem>().mapNotNull { i -> i.url.takeIf { it.isNotEmpty() } }
        val text = requireView().findViewById<EditText>(R.id.newFeedText).text.toString()
        // The kind is "video" only when a video cell exists; the remaining fields go out empty or
        // null.
        when (val saved = saveNewFeed(media.joinToString(","), text, if (video != null) "video" else "image", "", null, null, "")) {
            is ApiResult.Error -> saved.error.showError()
            else -> {
                // Any answer that is not an Error counts as published: the reward flag is set and
                // the saved result goes back to the router.
                FeedRewardStore.markReceived()
                showToast("发布成功")
                requireRouter().onAction(this, saved)
            }
        }
    }

    /**
     * Built anew for each cell list. getView ignores convertView and makes a fresh 240-pixel-high
     * view each time: a picture loaded from its local path, or a text cell for the video and add
     * cells.
     */
    private inner class CellAdapter(private val cells: List<FeedItem>) : BaseAdapter() {
        override fun getCount() = cells.size
        override fun getItem(position: Int) = cells[position]
        override fun getItemId(position: Int) = cells[position].id.toLong()
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View = when (val cell = cells[position]) {
            is ImageFeedItem -> ImageView(parent.context).also {
                it.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 240)
                Glide.with(it).load(File(cell.path)).into(it)
            }
            else -> TextView(parent.context).apply { text = if (cell is VideoFeedItem) "视频" else "+"; minHeight = 240 }
        }
    }
}

/**
 * The `pickImages` and `selectVideo` routes, with no screen of their own: the system's picker, then
 * the files picked, copied into the cache, go back (as [Picked] or a [LocalVideo]; null when none).
 */
class MediaPickerPage : DialogFragment() {
    private val video get() = requireArguments().getBoolean("video")
    private val images = registerForActivityResult(ActivityResultContracts.GetMultipleContents()) { done(it) }
    private val one = registerForActivityResult(ActivityResultContracts.GetContent()) { done(listOfNotNull(it)) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showsDialog = false
        // Launches the picker only on a first creation; after recreation the result still arrives
        // through the registered callbacks.
        if (savedInstanceState == null) if (video) one.launch("video/*") else images.launch("image/*")
    }

    /**
     * Copies on the IO dispatcher, each URI to its own cache file named from the time and its
     * index; a URI that can't be opened or copied is skipped.
     */
    private fun done(uris: List<Uri>) = lifecycleScope.launch {
        val context = requireContext().applicationContext
        val paths = withContext(Dispatchers.IO) {
            uris.mapIndexedNotNull { i, uri ->
                runCatching {
                    val file = File(context.cacheDir, "picked_${System.currentTimeMillis()}_$i")
                    context.contentResolver.openInputStream(uri)!!.use { input -> file.outputStream().use { input.copyTo(it) } }
                    file.path
                }.getOrNull()
            }
        }
        val router = (requireActivity() as RouterActivity).router
        // For a video, the first copied path becomes a LocalVideo, or null when the picker was
        // cancelled or the copy failed; pictures always go back as Picked, possibly empty.
        router.onAction(this@MediaPickerPage, if (video) paths.firstOrNull()?.let(::LocalVideo) else Picked(paths))
    }
}
