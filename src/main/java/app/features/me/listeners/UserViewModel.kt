/*
 * Holds the me page's check-in detail, top menus and missions as LiveData, all filled by refresh.
 */
package app.features.me.listeners

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.util.request
import com.bxsk.android.core.TopMenusItem
import com.bxsk.android.features.home.mission.MissionInfo
import kotlinx.coroutines.launch
import pub.fury.im.features.playground.CheckInDetailResp
import pub.fury.lib.meta.ApiResult

/** What the me page shows: the check-in week, the top menu and the missions. */
class UserViewModel : ViewModel() {
    val _sigInDetail = MutableLiveData<CheckInDetailResp>()
    val sigInDetail: LiveData<CheckInDetailResp> get() = _sigInDetail
    val menus = MutableLiveData<List<TopMenusItem>>()
    val missions = MutableLiveData<List<MissionInfo>>()

    /** Loads all three again. */
    fun refresh() = viewModelScope.launch {
        // The check-in job and the menu request run as child coroutines alongside the missions
        // request, so the three loads overlap. The outer job completes once all of them finish.
        launch { UserSigInDataJob(this@UserViewModel)() }
        launch {
            val got = request { sid -> MeApi.getApi().menus(sid) }
            if (got is ApiResult.Success) menus.value = got.data.orEmpty()
        }
        val got = request { sid -> MeApi.getApi().missions(sid) }
        // A failed request leaves the previous list in place. Each backend mission becomes a
        // MissionInfo built from its tag, title and completed flag.
        if (got is ApiResult.Success) missions.value = got.data.orEmpty().map { MissionInfo(it.tag, it.title, it.completed) }
    }
}
