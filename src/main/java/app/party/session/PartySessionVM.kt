package app.party.session

import androidx.lifecycle.MutableLiveData
import app.account.UserSession
import app.util.request
import pub.fury.im.features.user.UserInfo
import pub.fury.im.imsdk.session.party.PartyInfo
import pub.fury.lib.meta.ApiResult

/** The state of one party room: its members, page by page, and its top "wealth" user. */
class PartySessionVM(val partyId: Long) {
    val topUser = MutableLiveData<UserInfo?>()
    val members = MutableLiveData<List<UserInfo>>(emptyList())
    private var page = 0
    private var end = false

    /** Loads the page after the last one loaded; empty at the end or on failure. */
    suspend fun getLastPage(): List<UserInfo> {
        if (end) return emptyList()
        val result = request { sid -> PartyApi.getApi().getPartyMembers(sid, 0, partyId, page + 1) }
        if (result !is ApiResult.Success) return emptyList()
        page++
        end = result.data.isEnd
        return result.data.list.orEmpty()
    }

    fun notifyPage(page: List<UserInfo>) {
        if (page.isNotEmpty()) members.value = members.value.orEmpty() + page
    }

    suspend fun fetchPartyDetail(info: PartyInfo) = PartyApi.getApi().getPartyDetail(UserSession.sid().orEmpty(), info.id)
}
