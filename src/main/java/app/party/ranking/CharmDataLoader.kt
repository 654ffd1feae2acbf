/*
 * Fetches the party's top 20 of kind "rank" and writes the outcome into the view model. A success
 * replaces list and clears error, while an error leaves the old list.
 */
package app.party.ranking

import app.party.session.PartyApi
import app.util.request
import pub.fury.lib.meta.ApiResult

class CharmDataLoader(private val viewModel: RankingViewModel, private val partyId: Long) {
    suspend fun load() {
        request { token: String ->
            PartyApi.getApi().getTopList(token, partyId, "rank", 20)
        }.apply {
            (this as? ApiResult.Success)?.let {
                viewModel.list.value = it.data.list
                viewModel.error.value = null
            }
            (this as? ApiResult.Error)?.let {
                // On failure only error changes, so the list keeps showing results from the last
                // successful load, or stays unchanged if none has succeeded.
                viewModel.error.value = it.error
            }
        }
    }
}
