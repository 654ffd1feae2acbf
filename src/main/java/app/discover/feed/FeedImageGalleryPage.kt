/*
 * Shows one feed's pictures full-width, one under another, with buttons to thumb it up, say hi,
 * follow its author and close. The feed comes in the `feed` argument. onViewCreated seeds the like
 * state from it and wires the buttons. The thumb-up work runs through updateThumbUp and
 * requestThumbUp, which picks the add or delete endpoint. resultState is what close hands to the
 * router, whether the user taps the close button or presses system back.
 */
package app.discover.feed

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.activity.OnBackPressedCallback
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.R
import app.common.GlobalUtils
import app.util.request
import app.util.withFeatureCheck
import com.bumptech.glide.Glide
import com.bxsk.android.features.discover.FeedsModel
import com.google.android.material.button.MaterialButton
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import pub.fury.lib.meta.ApiResult
import pub.fury.platform.router.ui.RouterActivity

/** The say-hi job of the gallery page. */
class SayHiAction(val page: FeedImageGalleryPage, val context: Context)

/** Holds the page the follow job of the gallery runs on. */
class FeedThumbUpController(val fragment: Fragment)

/**
 * The `feedImageGallery` route: the pictures of the feed `feed`, with thumb-up, say hi and follow.
 * On back it hands the opener (thumbed up, said hi).
 */
class FeedImageGalleryPage : Fragment() {
    /**
     * Read from the arguments on first use; opening the page without a serializable `feed`
     * argument makes this cast throw.
     */
    private val feed by lazy { requireArguments().getSerializable("feed") as FeedsModel }
    val userId: Long get() = feed.user.id

    /** Whether the user thumbs the feed up now. */
    var isThumbedUp = false
    val likeCount = MutableStateFlow(0)

    /** What goes back to the opener: (thumbed up, said hi). */
    var resultState = false to false

    fun saidHi(): Boolean = resultState.second

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.page_feed_gallery, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Each time the view is made, the thumb-up state, the count and the result are reset from
        // the feed, so the second flag (said hi) starts false again.
        isThumbedUp = feed.liked
        likeCount.value = feed.likeCount.toInt()
        resultState = isThumbedUp to false
        val images = view.findViewById<LinearLayout>(R.id.galleryImages)
        // A feed with no picture list shows none; each picture is full width and, with
        // adjustViewBounds, as tall as its aspect ratio needs.
        feed.images.orEmpty().forEach { url ->
            val image = ImageView(context).apply { adjustViewBounds = true }
            images.addView(image, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            Glide.with(image).load(url).into(image)
        }
        val thumbUp = view.findViewById<MaterialButton>(R.id.thumbUpBtn)
        thumbUp.text = GlobalUtils.formatCount(likeCount.value)
        thumbUp.icon = ResourcesCompat.getDrawable(resources, if (isThumbedUp) R.drawable.mds_ic_thumb_up else R.drawable.mds_ic_thumb_up_outline, null)
        thumbUp.setOnClickListener(ThumbUpClickListener(thumbUp, true, thumbUp, 500L, this))
        view.findViewById<View>(R.id.gallerySayHi).setOnClickListener {
            // The say-hi job gets the page, its context and the last known place, which may be
            // null, and runs inside withFeatureCheck.
            lifecycleScope.launch { withFeatureCheck(activity, 33) { sayHiLocation(SayHiAction(this@FeedImageGalleryPage, requireContext()), lastLocation()) } }
        }
        view.findViewById<View>(R.id.galleryFollow).setOnClickListener {
            lifecycleScope.launch { FeedThumbUpController(this@FeedImageGalleryPage).follow(feed.user) }
        }
        view.findViewById<View>(R.id.galleryClose).setOnClickListener { close() }
        // The callback is tied to the view's lifecycle, so it goes away with the view; back then
        // hands the opener the same result as the close button instead of just popping.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() = close()
        })
    }

    /**
     * Hands resultState to the router as this page's result; the activity has to be a
     * RouterActivity or the cast throws.
     */
    private fun close() = (requireActivity() as RouterActivity).router.onAction(this, resultState)

    suspend fun updateThumbUp(liked: Boolean) = ThumbUpTask(this, liked)()

    /**
     * liked true calls addThumbUp and false calls deleteThumbUp, both with this feed's id; request
     * supplies the session id and wraps the outcome as an ApiResult.
     */
    suspend fun requestThumbUp(liked: Boolean): ApiResult<Unit?> = request { sid ->
        if (liked) FeedsRepository.get().addThumbUp(sid, feed.id) else FeedsRepository.get().deleteThumbUp(sid, feed.id)
    }

    fun onSayHiSucceeded() {
        view?.findViewById<Button>(R.id.gallerySayHi)?.apply { isEnabled = false; text = getString(R.string.say_hi_successed) }
    }

    /** The device's last known place, when the user let the app know it. */
    @SuppressLint("MissingPermission")
    private fun lastLocation(): Location? = runCatching {
        val manager = requireContext().getSystemService(Context.LOCATION_SERVICE) as LocationManager
        manager.getProviders(true).firstNotNullOfOrNull { manager.getLastKnownLocation(it) }
    }.getOrNull()

    companion object {
        const val ROUTE = "feedImageGallery"
    }
}
