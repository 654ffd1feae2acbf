/*
 * Holds the tabs of the user's own page. FeedPage lists the feeds from a MyUserViewModel shared
 * with the parent fragment and opens a card through FeedCardFactory on each "more" tap. It keeps
 * the open popup in popup, so FeedClickListener can close it and call deleteFeed.
 * ProfileInfoFragment shows the album from the same view model, and ProfileDetailFragment shows
 * the current user's nickname and id once, when its view is made.
 */
package app.features.me.listeners

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.GridLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.R
import app.util.dp
import base.core.ui.page.fragment.BaseListFragment
import com.bumptech.glide.Glide
import com.bxsk.android.features.discover.FeedsModel

/** The own page's feeds tab: the user's feeds, each with a "more" popup. */
class FeedPage : BaseListFragment() {
    override val layoutId = R.layout.page_my_feeds
    /**
     * Scoped to the parent fragment, so the tabs share one view model and its data.
     */
    private val viewModel: MyUserViewModel by viewModels(ownerProducer = { requireParentFragment() })

    /** The "more" popup now showing, if any. */
    @JvmField
    var popup: PopupWindow? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val more = FeedCardFactory(this)
        val list = view.findViewById<RecyclerView>(R.id.myFeedList)
        list.layoutManager = LinearLayoutManager(context)
        // Every new feed list replaces the adapter, so rows always bind against the latest list.
        viewModel.feeds.observe(viewLifecycleOwner) { feeds ->
            list.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                    object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_my_feed, parent, false)) {}

                override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                    val feed = feeds[position]
                    holder.itemView.findViewById<TextView>(R.id.myFeedContent).text = feed.content
                    // The factory is called with the row's feed and the tapped view.
                    holder.itemView.findViewById<View>(R.id.myFeedMore).setOnClickListener { more(feed, it) }
                }

                override fun getItemCount() = feeds.size
            }
        }
    }

    override fun onDestroyView() {
        // Closed before the view goes, so a popup still showing does not outlive the list it hangs
        // from.
        popup?.dismiss()
        super.onDestroyView()
    }

    /** The popup's delete: the timeline's job takes [feed] off the backend and the list. */
    fun deleteFeed(feed: FeedsModel) {
        launchPage { app.detail.jobs.DeleteFeedJob(viewModel, feed)() }
    }
}

/** The "more" popup's card: closes the popup and deletes its feed. */
class FeedClickListener(
    private val target: View,
    private val disable: Boolean,
    private val container: View,
    private val delayMillis: Long,
    private val binder: FeedClickBinder
) : View.OnClickListener {
    override fun onClick(v: View) {
        // When disable is set, the target ignores taps for delayMillis milliseconds, so a quick
        // second tap can't start a second delete.
        if (disable) target.isClickable = false
        val page = binder.cardFactory.owner
        // The popup is closed and cleared before the delete starts, so onDestroyView has nothing
        // left to dismiss.
        page.popup?.dismiss()
        page.popup = null
        page.deleteFeed(binder.feed)
        if (disable) target.postDelayed({ target.isClickable = true }, delayMillis)
    }
}

/** The own page's album tab: how many photos the album holds, and their pictures under the count. */
class ProfileInfoFragment : BaseListFragment() {
    private val viewModel: MyUserViewModel by viewModels(ownerProducer = { requireParentFragment() })

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        LinearLayout(inflater.context).apply { orientation = LinearLayout.VERTICAL; setPadding(48, 48, 48, 48) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Each change clears the column and rebuilds the count and the grid from the new list; an
        // empty album shows the count with an empty grid.
        viewModel.photos.observe(viewLifecycleOwner) { photos ->
            val album = (view as LinearLayout).apply { removeAllViews() }
            album.addView(TextView(context).apply { text = getString(R.string.my_album_count, photos.size) })
            val pictures = GridLayout(context).apply { columnCount = 3 }
            photos.forEach { photo ->
                val image = ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
                // Three columns of 96dp squares, with 8dp of space above and to the right of each
                // picture.
                pictures.addView(image, GridLayout.LayoutParams().apply { width = dp(96); height = dp(96); setMargins(0, dp(8), dp(8), 0) })
                Glide.with(image).load(photo.url).into(image)
            }
            album.addView(pictures)
        }
    }
}

/** The own page's details tab: the user's nickname and id. */
class ProfileDetailFragment : BaseListFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        TextView(inflater.context).apply {
            setPadding(48, 48, 48, 48)
            val me = app.user.UserManager.currentUser()
            // With no signed-in user the nickname is empty and the id is 0.
            text = getString(R.string.my_details, me?.nickname.orEmpty(), me?.userId ?: 0L)
        }
}
