/*
 * Fetches the party's wealth ranking limited to one entry and posts that entry's user info to the
 * view model's topUser; an error posts nothing.
 */
package app.party.session

import pub.fury.lib.meta.ApiResult
import app.util.request as apiRequest

class GetTopUserInfoJob(private val viewModel: PartySessionVM) {

    suspend operator fun invoke() {
                    val result =
                        apiRequest { sid ->
                            PartyApi.getApi().getTopList(
                                sid, viewModel.partyId, "wealth", 1
                            )
                        }
                    if (result is ApiResult.Success) {
                        // An empty or null list posts null to topUser.
                        viewModel.topUser.postValue(result.data.list?.firstOrNull()?.userInfo)
                    }
    }
}
