package app.party.session

import androidx.lifecycle.MutableLiveData
import app.account.UserSession
import app.network.ApiResponse
import app.util.request
import pub.fury.im.features.user.UserInfo
import pub.fury.im.imsdk.session.party.PartyInfo
import pub.fury.lib.meta.ApiResult
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** The state of one party room: its detail, its members, page by page, and its top "wealth" user. */
class PartySessionVM(val partyId: Long) {
    /** The room as it was last fetched (at first as the list gave it); the page shows it. */
    val detail = MutableLiveData<PartyInfo>()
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

    /** The room's detail call; the detail it brings back goes to [detail]. */
    suspend fun fetchPartyDetail(info: PartyInfo): Call<ApiResponse<PartyInfo>> {
        val call = PartyApi.getApi().getPartyDetail(UserSession.sid().orEmpty(), info.id)
        return object : Call<ApiResponse<PartyInfo>> by call {
            override fun enqueue(callback: Callback<ApiResponse<PartyInfo>>) = call.enqueue(object : Callback<ApiResponse<PartyInfo>> by callback {
                override fun onResponse(c: Call<ApiResponse<PartyInfo>>, r: Response<ApiResponse<PartyInfo>>) {
                    r.body()?.takeIf { it.code == 0 }?.data?.let(detail::postValue)
                    callback.onResponse(c, r)
                }
            })
        }
    }
}
