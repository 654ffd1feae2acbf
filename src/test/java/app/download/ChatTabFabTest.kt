/*
 * Tests the chat tab's floating ad button and the dialog that greets VIP boys. The ad test
 * observes the repository's ad LiveData until it loads, then checks the button's size. It also
 * checks where openAd routes each kind of link, and that the charge flow ends unpaid. The second
 * test shows the dialog for girl 1001 and checks that confirming it greets each listed boy in a
 * chat of their own.
 */
package app.download

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import app.R
import app.closeStarted
import app.idleUntil
import app.signInAndStart
import app.user.UserManager
import com.bxsk.android.core.AdsItem
import com.bxsk.android.features.home.MainActivity
import core.util.showMan
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.backend.Backend

/** The chat tab's floating buttons: the ad and what it opens, and the men's button of a girl. */
@RunWith(RobolectricTestRunner::class)
class ChatTabFabTest {
    private val backend = Backend.shared.reset().also { System.setProperty("app.api.base", it.url) }

    @After
    fun close() = closeStarted()

    private fun start(userId: Long): MainActivity {
        // UserManager is shared across tests, so its cached props are cleared before signing in.
        UserManager.userProps = null
        return signInAndStart(backend, userId)
    }

    @Test
    fun theAdLoadsAndItsLinkOpens() {
        val main = start(1004L)
        var ad: AdsItem? = null
        val observer = Observer<AdsItem?> { ad = it }
        CheckInRepository.liveData.observeForever(observer)
        idleUntil { ad != null }
        // The observer is removed once the ad arrives so it does not outlive the test.
        CheckInRepository.liveData.removeObserver(observer)
        assertEquals("chargeVip", ad!!.linkUrl)
        idleUntil { main.findViewById<View>(R.id.commonAdFabImage) != null }
        val fab = main.findViewById<View>(R.id.commonAdFabImage)
        // The button is a 64 dp square, for example 96 px at density 1.5.
        assertEquals((64 * main.resources.displayMetrics.density).toInt(), fab.layoutParams.width)
        assertEquals(fab.layoutParams.width, fab.layoutParams.height)

        // A web URL opens the "web" page with that URL.
        CheckInRepository.openAd(main, "https://example.com/ad")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("https://example.com/ad", main.supportFragmentManager.findFragmentByTag("web")!!.requireArguments().getString("url"))

        // The name "myUserPage" is routed to the MyUserPage fragment.
        CheckInRepository.openAd(main, "myUserPage")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(app.features.me.listeners.MyUserPage::class.java, main.supportFragmentManager.findFragmentByTag("myUserPage")!!.javaClass)

        // The ad's chargeVip link charges as the VIP button does; the billing stand-in answers unpaid.
        main.supportFragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        // Popping the whole back stack shows the chat tab's ad button again.
        idleUntil { main.findViewById<View>(R.id.commonAdFabImage)?.isShown == true }
        main.findViewById<View>(R.id.commonAdFabImage)!!.performClick()
        // Waits for the product list to hold its two VIP products.
        idleUntil { ShadowDialog.getLatestDialog()?.findViewById<ListView>(R.id.vipProducts)?.adapter?.count == 2 }
        ShadowDialog.getLatestDialog().findViewById<ListView>(R.id.vipProducts)!!.performItemClick(null, 0, 0L)
        idleUntil { ShadowToast.getTextOfLatestToast() == "支付未完成" }
        // Picking product 0 created one order, for "vip_month".
        assertEquals("vip_month", backend.state.orders.single().productId)
        // An unpaid charge leaves the user non-VIP in both the app and the backend.
        assertFalse(UserManager.isVip() || backend.state.user(1004).vip)
    }

    @Test
    fun aGirlSaysHiToTheLatestVipBoysAtOnce() {
        // Makes user 1004 VIP.
        backend.state.user(1004).vip = true
        // Removing chat 3 leaves no chat for one of the pairs, so that chat has to be created.
        backend.state.chats.removeAll { it.id == 3L }
        val main = start(1001L)
        // showMan is started in a coroutine on the main dispatcher.
        CoroutineScope(Dispatchers.Main).launch { showMan(main.router, main) }
        idleUntil { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The dialog lists both VIP boys' names, one per line.
        assertEquals("大伟\n阿杰", dialog.findViewById<TextView>(R.id.vipBoyNames)!!.text.toString())

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil { backend.state.messages.count { it.fromUserId == 1001L } == 3 }
        for (boy in listOf(1002L, 1004L)) {
            // single() shows each boy has exactly one chat with 1001, whose last message is the
            // greeting.
            val chat = backend.state.chats.single { setOf(it.a, it.b) == setOf(1001L, boy) }
            assertEquals("你好呀，认识一下吧", backend.state.messages.last { it.chatId == chat.id }.content["text"])
        }
    }
}
