/*
 * Builds the discover list for Epoxy from whatever setData last stored: one banner row per ad, in
 * order, then one card row per feed. Each row loads its picture with Glide and wires its clicks to
 * the callback slots, which the page sets. A slot left null makes that click do nothing. Rows
 * compare equal by their ad or feed, so Epoxy rebinds only the rows whose item changed.
 */
package com.bxsk.android.features.discover

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.R
import com.airbnb.epoxy.EpoxyController
import com.airbnb.epoxy.EpoxyModel
import com.bumptech.glide.Glide
import com.bxsk.android.core.AdsItem

/** The discover list: a banner row per ad, then a card per feed; clicks go to the slots. */
class DiscoverFeedController : EpoxyController() {
    /**
     * The slots are read when a click happens, not when a row is bound. Setting one after the list
     * is built still takes effect.
     */
    var imageClick: ((FeedsModel) -> Unit)? = null
    var thumbupClick: ((FeedsModel) -> Unit)? = null
    var onMoreActionClick: ((FeedsModel) -> Unit)? = null
    var userAvatarClick: ((FeedsModel) -> Unit)? = null
    var onSayHiClick: ((FeedsModel) -> Unit)? = null
    var onChatClick: ((FeedsModel) -> Unit)? = null
    var onBannerClick: ((AdsItem) -> Unit)? = null
    var onVideoClick: ((FeedsModel) -> Unit)? = null

    private var feeds: List<FeedsModel> = emptyList()
    private var banners: List<AdsItem> = emptyList()
    private var recommended = true

    /**
     * Replaces all the inputs and asks Epoxy for a rebuild. buildModels runs afterwards, not
     * inside this call.
     */
    fun setData(feeds: List<FeedsModel>, recommended: Boolean, banners: List<AdsItem>) {
        this.feeds = feeds
        this.recommended = recommended
        this.banners = banners
        requestModelBuild()
    }

    override fun buildModels() {
        // Banner ids come from the position, so the ad at index 0 keeps the id ("banner", 0)
        // across builds. Feed ids come from the feed's id, so each feed in one list needs a
        // distinct id.
        banners.forEachIndexed { i, ad -> BannerRow(ad).id("banner", i.toLong()).addTo(this) }
        feeds.forEach { FeedCardRow(it).id("feed", it.id).addTo(this) }
    }

    private inner class BannerRow(private val ad: AdsItem) : EpoxyModel<View>() {
        override fun getDefaultLayout() = R.layout.item_discover_banner

        override fun bind(view: View) {
            // The root of the banner layout is cast to ImageView, so that layout must be a single
            // ImageView.
            Glide.with(view).load(ad.imageUrl).into(view as ImageView)
            view.setOnClickListener { onBannerClick?.invoke(ad) }
        }

        /**
         * Comparing the ad as well as EpoxyModel's own fields means a changed image or link counts
         * as a change and triggers a rebind.
         */
        override fun equals(other: Any?) = other is BannerRow && other.ad == ad && super.equals(other)
        override fun hashCode() = ad.hashCode()
    }

    /** A feed card: its first image, the author's nickname, the like count, the text and the buttons. */
    private inner class FeedCardRow(private val feed: FeedsModel) : EpoxyModel<View>() {
        override fun getDefaultLayout() = R.layout.item_discover_feed

        override fun bind(view: View) {
            val image = view.findViewById<ImageView>(R.id.feedImage)
            // Only the first image is shown. With a null or empty image list, Glide is given null.
            Glide.with(view).load(feed.images?.firstOrNull()).into(image)
            image.setOnClickListener { imageClick?.invoke(feed) }
            view.findViewById<TextView>(R.id.feedNickname).apply {
                text = feed.user.name.orEmpty()
                setOnClickListener { userAvatarClick?.invoke(feed) }
            }
            view.findViewById<TextView>(R.id.feedText).text = feed.content.orEmpty()
            view.findViewById<TextView>(R.id.feedLikeCount).text = feed.likeCount.toString()
            view.findViewById<View>(R.id.feedThumbUp).apply {
                // The like state drives the thumb-up's selected state. The count beside it is the
                // raw number.
                isSelected = feed.liked
                setOnClickListener { thumbupClick?.invoke(feed) }
            }
            view.findViewById<View>(R.id.feedSayHi).setOnClickListener { onSayHiClick?.invoke(feed) }
            view.findViewById<View>(R.id.feedChat).setOnClickListener { onChatClick?.invoke(feed) }
            view.findViewById<View>(R.id.feedMore).setOnClickListener { onMoreActionClick?.invoke(feed) }
            view.findViewById<View>(R.id.feedVideo).apply {
                // The video button is shown only for a feed with a video link, and is gone (taking
                // no space) otherwise.
                visibility = if (feed.video != null) View.VISIBLE else View.GONE
                setOnClickListener { onVideoClick?.invoke(feed) }
            }
        }

        /**
         * Comparing the feed data class here means an edit to any field, such as likeCount or
         * liked, rebinds the card.
         */
        override fun equals(other: Any?) = other is FeedCardRow && other.feed == feed && super.equals(other)
        override fun hashCode() = feed.hashCode()
    }
}
