/*
 * Works as a RecyclerView callback that decides whether the list is scrolled near its end. It
 * stores the answer in the shared BooleanRef, which the caller reads afterwards. It reads the
 * first and last completely visible positions from the LinearLayoutManager and the adapter's item
 * count, logging each one when logging is enabled.
 */
package app.party.session

import android.util.Log
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.config.AppConfig
import kotlin.jvm.internal.Ref

class ScrollPositionChecker(
    private val page: PartySessionPage,
    private val visible: Ref.BooleanRef
) : Function1<RecyclerView, Unit> {

    override fun invoke(rv: RecyclerView) {
        /* check position */
        val firstIndex = (rv.layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition()
        if (AppConfig.enableLog) {
            Log.d("IMVM/P/MSG", "findFirstCompletelyVisibleItemPosition = $firstIndex")
        }
        val lastIndex = (rv.layoutManager as LinearLayoutManager).findLastCompletelyVisibleItemPosition()
        if (AppConfig.enableLog) {
            Log.d("IMVM/P/MSG", "findLastCompletelyVisibleItemPosition = $lastIndex")
        }
        val numItems = page.listAdapter()?.itemCount ?: 0
        if (AppConfig.enableLog) {
            Log.d("IMVM/P/MSG", "numItems = $numItems")
        }
        // true when the last fully visible item is within 3 items of the end
        visible.element = (numItems - lastIndex) <= 3
    }

}
