/*
 * Reads the view model's last page and hands it straight back through notifyPage.
 */
package app.party.session

class GetLastPageAndNotifyJob(private val viewModel: PartySessionVM) {

    suspend operator fun invoke() {
                    val lastPage = viewModel.getLastPage()
                    viewModel.notifyPage(lastPage)
    }
}
