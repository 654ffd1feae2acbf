/*
 * Checks the party rankings reached from a party room's charm and rich buttons. ranking() signs in
 * user 1004, opens the first party from the list, taps the given button, and returns each row's
 * text. Each wait polls the RecyclerView of a fragment found by tag, because the party list and
 * the ranking fill only after backend replies. A test can change the backend's party state before
 * calling ranking() to shape the expected order.
 */
package app.party.ranking

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.R
import app.closeStarted
import app.idleUntil
import app.signInAndStart
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.backend.Backend
import stubs.backend.PartyGift
import stubs.backend.partyState

/** The party rankings, opened from the party room's buttons, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class RankingPageTest {
    private val backend = Backend.shared.reset().also { System.setProperty("app.api.base", it.url) }

    @After
    fun close() = closeStarted()

    /** Signs 1004 in, opens party 1 from the party list and taps the ranking button [button]. */
    private fun ranking(button: Int): List<String> {
        val main = signInAndStart(backend, 1004L)
        // Reads each visible row's text from the partyRows list of the fragment with that tag. It
        // is empty while the fragment, its view or the list is missing.
        fun rows(tag: String) = main.supportFragmentManager.findFragmentByTag(tag)?.view?.findViewById<RecyclerView>(R.id.partyRows)
            ?.let { list -> (0 until list.childCount).map { (list.getChildAt(it) as TextView).text.toString() } }.orEmpty()
        main.router.navigate("partyList")
        idleUntil { rows("partyList").isNotEmpty() }
        // Taps the first row once the list has loaded, opening that party's room under the tag
        // "party".
        main.supportFragmentManager.findFragmentByTag("partyList")!!.requireView().findViewById<RecyclerView>(R.id.partyRows).getChildAt(0).performClick()
        idleUntil { main.supportFragmentManager.findFragmentByTag("party")?.view != null }
        main.supportFragmentManager.findFragmentByTag("party")!!.requireView().findViewById<TextView>(button).performClick()
        idleUntil { rows("partyRanking").isNotEmpty() }
        return rows("partyRanking")
    }

    @Test
    fun charmRankingOrdersByWhatWasReceived() {
        // Adds a 700 gift from 1001 to 1004 under the state's lock. That extra 700 received is
        // what lifts 大伟, the user 1004, to the top of the charm list.
        synchronized(backend.state) { backend.state.partyState.gifts += PartyGift(1, 1001, 1004, 700) }
        assertEquals(listOf("1. 大伟  700", "2. 小雨  619", "3. 阿杰  10"), ranking(R.id.partyCharmRank))
    }

    @Test
    fun richRankingOrdersByWhatWasGiven() {
        // No extra gifts here, so the order and amounts come from the backend's seeded gifts
        // alone.
        assertEquals(listOf("1. 阿杰  520", "2. 大伟  109"), ranking(R.id.partyRichRank))
    }
}
