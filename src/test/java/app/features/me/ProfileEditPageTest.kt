/*
 * Exercises the profile edit page opened by the profile route: the loaded fields and audit labels,
 * the single-choice pickers, the occupation list, the Q&A editor, hobbies, slogan and the avatar
 * upload, each checked against the backend's stored profile. open() signs in, navigates to profile
 * and waits for the slogan field to fill; page(), text() and click() look the page and its views
 * up again on every call. pick() drives the singlePicker dialog, and saveAndReload() waits for the
 * view model's userInfo to be replaced after a save, so assertions read the reloaded data.
 */
package app.features.me

import android.app.AlertDialog
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import app.R
import app.closeStarted
import app.features.me.listeners.ProfileEditPage
import app.idleUntil
import app.signInAndStart
import com.bxsk.android.features.home.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import java.io.File
import stubs.backend.Backend
import stubs.backend.discover
import stubs.backend.profileOf

/** The profile edit page (`profile`) of the started app, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class ProfileEditPageTest {
    private val backend = Backend.shared.reset().also { System.setProperty("app.api.base", it.url) }

    @After
    fun close() = closeStarted()
    /**
     * Set by open(); every helper below reads it, so each test must call open() first.
     */
    private lateinit var main: MainActivity

    private fun open(userId: Long = 1001): ProfileEditPage {
        main = signInAndStart(backend, userId)
        main.router.navigate("profile")
        idleUntil { page()?.view?.findViewById<TextView>(R.id.sloganEdit)?.text?.isNotEmpty() == true }  // the voice slogan refreshed
        return page()!!
    }

    private fun page() = main.supportFragmentManager.findFragmentByTag("profile") as ProfileEditPage?
    private fun profile() = backend.state.also { it.sessions["s-1001"] = 1001L }.profileOf("s-1001")
    private fun text(id: Int) = page()!!.requireView().findViewById<TextView>(id).text.toString()
    private fun click(id: Int) = page()!!.requireView().findViewById<View>(id).performClick()
    private fun viewModel() = ProfileEditPage.getViewModel(page()!!)

    /** Saves the profile and waits for the reload after it. */
    private fun saveAndReload() {
        val before = viewModel().userInfo.value
        click(R.id.saveProfile)
        // Compares by identity: the reload counts as done once userInfo holds a new object, even
        // if its contents are equal.
        idleUntil { viewModel().userInfo.value !== before }
    }

    /** Picks [item] in the open `singlePicker`; gives the list's first checked position. */
    private fun pick(item: String): Int {
        idleUntil { (main.supportFragmentManager.findFragmentByTag("singlePicker") as DialogFragment?)?.dialog?.isShowing == true }
        val list = ((main.supportFragmentManager.findFragmentByTag("singlePicker") as DialogFragment).dialog as AlertDialog).listView
        // Read before the click, so this is the position the picker opened with.
        val checked = list.checkedItemPosition
        // first() throws if the item is not listed, which fails the test at once.
        val at = (0 until list.adapter.count).first { list.adapter.getItem(it) == item }
        list.performItemClick(null, at, at.toLong())
        // Waiting for the dialog fragment to go keeps consecutive picks in order.
        idleUntil { main.supportFragmentManager.findFragmentByTag("singlePicker") == null }
        return checked
    }

    @Test
    fun loadsTheProfileWithItsVoiceSloganAndAuth() {
        // The audit states are set in the backend before the page opens, so the load shows them.
        profile().avatarAuth = 2
        profile().videoAuth = -1
        open()
        assertEquals("小雨", text(R.id.nicknameEdit))
        assertEquals("听听我的声音", text(R.id.voiceSloganText))
        assertEquals("你好，很高兴认识你", text(R.id.sloganEdit))
        assertEquals("头像审核中", text(R.id.auditAvatarMask))
        assertEquals("认证失败", text(R.id.videoBgStatus))
        val hobbies = page()!!.requireView().findViewById<LinearLayout>(R.id.hobbyList)
        // Only the first hobby box is checked for user 1001.
        assertEquals(listOf(true, false, false, false), (0 until hobbies.childCount).map { (hobbies.getChildAt(it) as CheckBox).isChecked })
        click(R.id.videoBg)
        idleUntil { main.supportFragmentManager.fragments.last().tag == "videoAuth" }
    }

    @Test
    fun theAvatarAndVideoAuthShowWithNoAvatarAudit() {
        profile().avatarAuth = null
        profile().videoAuth = -1
        open()
        assertEquals("认证失败", text(R.id.videoBgStatus))
        idleUntil { page()!!.requireView().findViewById<ImageView>(R.id.avatar).drawable != null }
        click(R.id.videoBg)
        idleUntil { main.supportFragmentManager.fragments.last().tag == "videoAuth" }
    }

    @Test
    fun heightPickerStartsAtTheDefaultAndShowsThePick() {
        open()
        click(R.id.heightRow)
        // pick() returns where the list started, so this asserts the default height position
        // before 180cm is chosen.
        assertEquals(28, pick("180cm"))  // 168cm for a girl
        idleUntil { text(R.id.heightTextView) == "180cm" }
        click(R.id.weightRow)
        pick("50kg")
        idleUntil { text(R.id.weightTextView) == "50kg" }
    }

    @Test
    fun picksAreSavedAndStayAfterTheReload() {
        open()
        // Row ids paired with the item to pick; the same order later gives the expected texts and
        // stored fields.
        val picks = listOf(R.id.heightRow to "180cm", R.id.weightRow to "50kg", R.id.educationRow to "本科", R.id.incomeRow to "10-20万", R.id.astrologyRow to "天蝎座")
        for ((row, item) in picks) {
            click(row)
            pick(item)
        }
        idleUntil { text(R.id.astrologyTextView) == "天蝎座" }
        // The page counts as edited after the picks, before anything is saved.
        assertEquals(true, page()!!.edited)
        saveAndReload()
        val shown = listOf(R.id.heightTextView, R.id.weightTextView, R.id.educationTextView, R.id.incomeTextView, R.id.astrologyTextView)
        assertEquals(picks.map { it.second }, shown.map(::text))
        // The stored profile holds the same five values, in the same order as the picks.
        assertEquals(picks.map { it.second }, profile().run { listOf(height, weight, education, annualIncome, astrology) })
    }

    @Test
    fun occupationPickedFromTheListIsSavedWithTheProfile() {
        open()
        click(R.id.occupationRow)
        // Waits for at least four rows before clicking the fourth.
        idleUntil { main.findViewById<RecyclerView>(R.id.occupationList)?.getChildAt(3) != null }
        main.findViewById<RecyclerView>(R.id.occupationList)!!.getChildAt(3).performClick()
        // The edit page must be back with a view and show the picked occupation.
        idleUntil { page()?.view != null && text(R.id.occupationTextView) == "工程师" }
        page()!!.requireView().findViewById<EditText>(R.id.nicknameEdit).setText("小雨点")
        // A single save stores both the occupation and the new nickname.
        click(R.id.saveProfile)
        idleUntil { profile().occupation == "工程师" }
        assertEquals("小雨点", backend.state.user(1001).nickname)
    }

    @Test
    fun anEmptyNicknameIsRefused() {
        open()
        // A lone space counts as empty, so the save is refused and the stored nickname stays.
        page()!!.requireView().findViewById<EditText>(R.id.nicknameEdit).setText(" ")
        click(R.id.saveProfile)
        idleUntil { ShadowToast.getTextOfLatestToast() == "昵称不能为空" }
        assertEquals("小雨", backend.state.user(1001).nickname)
    }

    @Test
    fun emotionQaEditedAndRefreshed() {
        open()
        // The row reads 0/2 before any answer and 2/2 after both are saved.
        assertEquals("0/2", text(R.id.emotionQaTextView))
        click(R.id.emotionQaRow)
        idleUntil { main.findViewById<LinearLayout>(R.id.qaList)?.childCount == 4 }
        // The two answer fields are the children at positions 1 and 3.
        val list = main.findViewById<LinearLayout>(R.id.qaList)!!
        (list.getChildAt(1) as EditText).setText("一起看海")
        (list.getChildAt(3) as EditText).setText("真诚")
        main.findViewById<View>(R.id.saveQa).performClick()
        idleUntil { page()?.view != null && text(R.id.emotionQaTextView) == "2/2" }
        assertEquals(listOf("一起看海", "真诚"), profile().answers)
    }

    @Test
    fun savesHobbiesKeepingUnsavedEdits() {
        open()
        click(R.id.heightRow)
        pick("180cm")
        page()!!.requireView().findViewById<EditText>(R.id.nicknameEdit).setText("小雨点")
        val hobbies = page()!!.requireView().findViewById<LinearLayout>(R.id.hobbyList)
        (hobbies.getChildAt(2) as CheckBox).isChecked = true
        click(R.id.saveHobbies)
        idleUntil { profile().hobbies == listOf(1L, 3L) }
        idleUntil { viewModel().userInfo.value?.hobbies?.size == 2 }  // refreshed
        // Saving hobbies and the refresh after it must not discard the unsaved height pick or
        // nickname.
        assertEquals(listOf("180cm", "小雨点"), listOf(text(R.id.heightTextView), text(R.id.nicknameEdit)))
    }

    @Test
    fun modifiesTheSlogan() {
        open()
        page()!!.requireView().findViewById<EditText>(R.id.sloganEdit).setText("周末一起爬山")
        click(R.id.saveSlogan)
        idleUntil { profile().slogan == "周末一起爬山" }
    }

    @Test
    fun aPickedPhotoIsUploadedAndSavedAsTheAvatar() {
        open()
        // Three bytes are enough, since only the upload and the stored URL are checked, not the
        // image.
        val picked = File(main.cacheDir, "picked_1.jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        click(R.id.avatar)
        idleUntil { main.supportFragmentManager.findFragmentByTag("pickPhoto") != null }
        main.router.onAction(main.supportFragmentManager.findFragmentByTag("pickPhoto")!!, picked.path)
        idleUntil { backend.state.discover.uploads.isNotEmpty() }
        val url = backend.state.discover.uploads.single().url
        idleUntil { viewModel().userInfoRich.value?.avatar == url }
        // The uploaded URL must reach the backend profile and still be shown after the reload.
        saveAndReload()
        assertEquals(url, profile().avatar)
        assertEquals(url, viewModel().userInfoRich.value?.avatar)
    }
}
