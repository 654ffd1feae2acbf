package app.discover.feed

import android.location.Location
import app.R
import app.api.sayHiRequest
import app.util.showError
import app.util.showToast
import app.track.source.SourceTypes
import pub.fury.lib.meta.ApiResult
import app.network.ApiDispatchers
import kotlinx.coroutines.withContext

/**
 * Sends a "say hi" to the user of the gallery page, with the coordinates of
 * [location] when it is known.
 */
internal suspend fun sayHiLocation(owner: SayHiAction, location: Location?) {
    val userId = owner.page.userId
    val source = SourceTypes.feedImageGallery
    // Both coordinates are null when no location is known, and are sent as strings otherwise.
    val latitude = location?.latitude?.toString()
    val longitude = location?.longitude?.toString()

    val sayHiResult: ApiResult<*> = withContext(ApiDispatchers.network) {
        sayHiRequest(userId, latitude, longitude, source)
    }

    // An error only shows its failure. A result that is neither Error nor Success does nothing.
    if (sayHiResult is ApiResult.Error) {
        sayHiResult.error.showError()
    }
    // Success: notify the user, update the page and record the result state.
    if (sayHiResult is ApiResult.Success) {
        showToast(R.string.say_hi_successed)
        owner.page.onSayHiSucceeded()
        // Pairs the current thumb-up flag with true once the hi has been sent.
        owner.page.resultState = owner.page.isThumbedUp to true
    }
}
