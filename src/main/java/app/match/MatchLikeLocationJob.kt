/*
 * Sends a like that carries the optional device location for the holder's user, wrapped in
 * withFeatureCheck. The outcome is reported by toast, and on success the page's view model marks
 * the user liked.
 */
package app.match

import android.location.Location
import app.network.ApiDispatchers
import pub.fury.lib.meta.ApiResult
import app.payment.LikeLocationRequest
import app.track.source.SourceTypes
import app.util.showToast
import app.util.withFeatureCheck
import com.bxsk.android.R
import kotlinx.coroutines.withContext

class MatchLikeLocationJob(private val parent: MatchLikeHolder, private val location: Location?) {

    suspend fun invoke() {
        val activity = parent.host.page.activity
        withFeatureCheck(activity, 40) {
            val id = parent.user.id
            val source = SourceTypes.matchLike
            // With no location, lat and lng are both null and the request is sent without
            // coordinates.
            val lat = location?.latitude?.toString()
            val lng = location?.longitude?.toString()
            val response = withContext(ApiDispatchers.network) {
                LikeLocationRequest(id = id, lat = lat, lng = lng, source = source).invoke()
            }
            if (response is ApiResult.Error) {
                showToast(response.error.message)
            }
            if (response is ApiResult.Success) {
                showToast(R.string.likes_success)
                // Passes the holder's position as well as the user id, unlike the recommend
                // variant.
                parent.host.page.viewModel.markLiked(parent.user.id, parent.position)
            }
        }
    }
}
