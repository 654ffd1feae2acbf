/*
 * Sends the location to the match recommend request for the host's user, behind a feature check.
 * On failure it shows the error; on success it shows a toast and greets that same user through the
 * fragment's say-hi presenter.
 */
package app.match

import android.location.Location
import app.track.source.SourceTypes
import app.util.showError
import app.util.showToast
import app.util.withFeatureCheck
import com.bxsk.android.R
import pub.fury.lib.meta.ApiResult

class RecommendLocationCoroutine(
    private val host: RecommendPageHolder,
    private val location: Location?
) {
    suspend operator fun invoke() {
        withFeatureCheck(host.page.fragment.activity, 40) {
            val result = MatchRequests.recommendLocation(
                host.user.id,
                location?.latitude?.toString(),
                location?.longitude?.toString(),
                SourceTypes.matchRecommend
            )
            if (result is ApiResult.Error) {
                result.error.showError()
            }
            if (result is ApiResult.Success) {
                showToast(R.string.location_recommend_success)
                host.page.fragment.sayHiPresenter().sayHi(host.user.id)
            }
        }
    }
}
