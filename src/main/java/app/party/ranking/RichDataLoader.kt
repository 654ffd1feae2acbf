/*
 * Fetches the party's top 20 of kind "wealth" and writes the outcome into the same list and error
 * fields that the "rank" loader uses.
 */
package app.party.ranking

import app.party.session.PartyApi
import app.util.request
import pub.fury.lib.meta.ApiResult

class RichDataLoader(private val viewModel: RankingViewModel, private val partyId: Long) {
    suspend fun load() {
        request { token: String ->
            PartyApi.getApi().getTopList(token, partyId, "wealth", 20)
        }.apply {
            (this as? ApiResult.Success)?.let {
                viewModel.list.value = it.data.list
                // Clearing error after a success removes a message left by an earlier failed load,
                // so the view does not show an error beside fresh data.
                viewModel.error.value = null
            }
            (this as? ApiResult.Error)?.let {
                viewModel.error.value = it.error
            }
        }
    }

}
