package app.playground

import android.content.Context
import androidx.lifecycle.Lifecycle
import app.util.request
import app.util.showError
import app.util.showToast
import com.bxsk.android.features.alert.helper.RealTimePopUpController
import com.bxsk.android.features.alert.popup.XpDetail
import com.bxsk.android.features.home.MainActivity
import com.bxsk.android.features.home.recommend.NearbyUser
import com.bxsk.android.features.home.recommend.RecommendRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import pub.fury.im.features.playground.SigInRepository
import pub.fury.lib.meta.ApiResult

/** The home is in the foreground while it is resumed. */
internal val MainActivity.foreground: Boolean get() = lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)

/** Queues the check-in pop-up, whose OK checks in, and shows the queue; on the main thread, after the home's merge. */
internal suspend fun showCheckInPopUp(checkIn: XpDetail) = withContext(Dispatchers.Main) {
    checkIn.action = {
        val router = RealTimePopUpController.activityGetter?.invoke()?.router
        PlaygroundUtils.launch(Dispatchers.Main) { PlaygroundUtils.autoCheckIn(router, { showToast("签到成功") }, {}) }
    }
    RealTimePopUpController.popUps.add(checkIn)
    RealTimePopUpController.showNext()
}

/** Takes the newbie rewards. */
internal fun newbieGift(ctx: Context) {
    PlaygroundUtils.launch(Dispatchers.Main) {
        when (val result = request { sid -> SigInRepository.instance().newbieGift(sid) }) {
            is ApiResult.Success -> showToast("领取成功")
            is ApiResult.Error -> result.error.showError()
        }
    }
}

/** Says hi to the recommended nearby users. */
internal suspend fun sayHiBatch(users: List<NearbyUser>) {
    when (val result = RecommendRepository.sayHi(users)) {
        is ApiResult.Success -> showToast("已打招呼")
        is ApiResult.Error -> result.error.showError()
    }
}
