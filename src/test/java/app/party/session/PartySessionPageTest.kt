/*
 * Exercises the party room as user 1002: joining and listing members, showing the room detail, the
 * avatar menu's report and invite, paging members, closing an invalid room and opening a red
 * packet. openParty signs in, opens the party list, and records its rows in listed. It then
 * applies an optional change to party 1 and taps the first row. That change therefore shows only
 * in the room, not in the list already read. Backend state is read and changed under
 * synchronized(backend.state), and assertions look at both the page's views or view model and the
 * backend's records.
 */
package app.party.session

import android.app.AlertDialog
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.R
import app.closeStarted
import app.idleUntil
import app.signInAndStart
import com.bxsk.android.features.home.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import stubs.backend.Backend
import stubs.backend.Party
import stubs.backend.User
import stubs.backend.partyState

/** The party room of the started app, opened from the party list, against the backend stand-in: one test a job. */
@RunWith(RobolectricTestRunner::class)
class PartySessionPageTest {
    private val backend = Backend.shared.reset().also { System.setProperty("app.api.base", it.url) }

    @After
    fun close() = closeStarted()
    /**
     * Set by openParty. page(), rows() and avatarMenu all need it, so each test must call
     * openParty first.
     */
    private lateinit var main: MainActivity
    /**
     * The party list's row texts as they stood before the optional change, for joinsTheRoom's
     * assertion.
     */
    private var listed = emptyList<String>()
    /**
     * Looks party 1 up again on every access, so it always reads the current backend object, and
     * throws if the party is absent.
     */
    private val party1 get() = backend.state.partyState.parties.first { it.id == 1L }

    /**
     * Null until the room fragment is added under the tag "party".
     */
    private fun page() = main.supportFragmentManager.findFragmentByTag("party") as PartySessionPage?

    private fun rows(tag: String) = main.supportFragmentManager.findFragmentByTag(tag)?.view?.findViewById<RecyclerView>(R.id.partyRows)
        ?.let { list -> (0 until list.childCount).map { (list.getChildAt(it) as TextView).text.toString() } }.orEmpty()

    /** Signs 1002 in, opens the party list and the party in its first row ([changed] before it is tapped). */
    private fun openParty(changed: Party.() -> Unit = {}): PartySessionPage {
        main = signInAndStart(backend, 1002L)
        main.router.navigate("partyList")
        idleUntil { rows("partyList").isNotEmpty() }
        listed = rows("partyList")
        // Applied after the list is read but before the tap, so the room's own detail fetch is
        // what brings the change to the screen.
        synchronized(backend.state) { party1.changed() }
        main.supportFragmentManager.findFragmentByTag("partyList")!!.requireView().findViewById<RecyclerView>(R.id.partyRows).getChildAt(0).performClick()
        idleUntil { page()?.view != null }
        return page()!!
    }

    private fun PartySessionPage.text(id: Int) = requireView().findViewById<TextView>(id).text.toString()

    /** Taps the member [name] and the avatar menu's item [index]. */
    private fun avatarMenu(name: String, index: Int) {
        idleUntil { name in rows("party") }
        val list = page()!!.requireView().findViewById<RecyclerView>(R.id.partyRows)
        // The member's index in rows("party") is used as the child index. This holds because both
        // count only the RecyclerView's attached children in the same order.
        list.getChildAt(rows("party").indexOf(name)).performClick()
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        // Picks the avatar menu item by position: 0 reports and 1 invites, going by the two tests
        // below.
        dialog.listView.performItemClick(null, index, 0L)
    }

    @Test
    fun joinsTheRoomAndShowsItsMembersAndTopWealthUser() {
        val page = openParty()
        assertEquals(listOf("小雨的派对（2人）", "阿杰的派对（1人）"), listed)
        assertEquals("小雨的派对", page.text(R.id.partyTitle))
        idleUntil { rows("party") == listOf("小雨", "大伟", "阿杰") }
        idleUntil { page.text(R.id.partyTopUser) == "财富榜首：阿杰" }
        // Opening the room adds the signed-in 1002 to the party's members next to 1001 and 1004.
        assertEquals(setOf(1001L, 1004L, 1002L), synchronized(backend.state) { party1.members.toSet() })
    }

    @Test
    fun showsTheRoomAsItsDetailComesBack() {
        // Clearing the red packet first means the list is read with none. The change passed to
        // openParty then sets one, and the room must show it.
        synchronized(backend.state) { party1.redPacketId = 0L }
        val page = openParty { title = "小雨的新派对"; redPacketId = 1L }
        idleUntil { page.text(R.id.partyTitle) == "小雨的新派对" }
        assertEquals(android.view.View.VISIBLE, page.requireView().findViewById<TextView>(R.id.partyRedPacket).visibility)
        assertEquals("抢红包", page.text(R.id.partyRedPacket))
    }

    @Test
    fun reportsAMemberFromTheAvatarMenu() {
        openParty()
        avatarMenu("大伟", 0)
        idleUntil { ShadowToast.getTextOfLatestToast() == "举报成功" }
        // One report is recorded: party 1, reporter 1002, reported 1004, the member shown as 大伟.
        assertEquals(listOf(Triple(1L, 1002L, 1004L)), synchronized(backend.state) { backend.state.partyState.reports.toList() })
    }

    @Test
    fun invitesAMemberFromTheAvatarMenu() {
        openParty()
        avatarMenu("小雨", 1)
        idleUntil { ShadowToast.getTextOfLatestToast() == "邀请已发送" }
        assertEquals(listOf(1002L to 1001L), synchronized(backend.state) { backend.state.partyState.invites.toList() })
    }

    @Test
    fun loadsTheNextPageOfMembersNearTheListsEnd() {
        // Twelve guests join the party's original three members, for 15 in all, which is more than
        // one page of members.
        synchronized(backend.state) {
            (1..12).forEach { i ->
                backend.state.users += User(3000L + i, "客人$i", 1, "wx-guest-$i")
                party1.members += 3000L + i
            }
        }
        val page = openParty()
        idleUntil { page.getVM().members.value!!.size >= 10 }
        val list = page.requireView().findViewById<RecyclerView>(R.id.partyRows)
        // Scrolling to row 9 brings the list near its end, which must trigger loading the next
        // page until all 15 members are in the view model.
        list.scrollToPosition(9)
        idleUntil { page.getVM().members.value!!.size == 15 }
        assertEquals("阿杰", page.getVM().members.value!!.last().name)
    }

    @Test
    fun closesTheRoomWhenItIsNoLongerValid() {
        // Marking the party invalid before the tap makes the room toast 派对已结束 and remove itself.
        val page = openParty { valid = false }
        idleUntil { ShadowToast.getTextOfLatestToast() == "派对已结束" }
        idleUntil { !page.isAdded }
    }

    @Test
    fun opensTheRedPacketOnce() {
        val page = openParty()
        page.requireView().findViewById<TextView>(R.id.partyRedPacket).performClick()
        // The first tap grabs 50 coins, showing 1 of 2 packets taken. The second tap only toasts,
        // and the backend keeps a single entry for 1002.
        idleUntil { page.text(R.id.partyRedPacket) == "抢到50金币，已领1/2" }
        page.requireView().findViewById<TextView>(R.id.partyRedPacket).performClick()
        idleUntil { ShadowToast.getTextOfLatestToast() == "你已经抢过这个红包了" }
        assertEquals(mapOf(1002L to 50), synchronized(backend.state) { backend.state.partyState.redPackets.single().opened.toMap() })
    }
}
