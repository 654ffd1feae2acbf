/*
 * Opens an ad's URL through FeedCardActions for a controller's fragment.
 */
package app.discover.feed

import app.common.util.FeedCardActions
import com.bxsk.android.core.AdsItem
import com.bxsk.android.features.home.MainActivity

suspend fun DiscoverAdsController.openAd(adsItem: AdsItem) {
    // `as?` passes null rather than throwing for a non-MainActivity host.
    FeedCardActions.openAd(
        adsItem.url,
        PageUtil.hostOf(this.fragment),
        this.fragment.requireActivity() as? MainActivity
    )
}
