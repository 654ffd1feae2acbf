/*
 * Edits the user's own profile. Each profile row gets its own click listener built with this page.
 * The avatar goes through photo picking and upload. Hobbies, slogan and the whole profile each
 * have a save button that runs its request in launchPage. ProfileEditViewModel holds the loaded
 * data; the page observes its LiveData, writes each value into the views, and reloads the view
 * model after a successful profile save. The edited and emotionEdited flags and the companion's
 * getViewModel are public so code outside the class can reach them.
 */
package app.features.me.listeners

import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.viewModels
import app.R
import app.account.UserSession
import app.util.showError
import app.util.showToast
import base.core.ui.page.fragment.BaseListFragment
import com.bxsk.android.util.uploadFile
import common.ui.base.action.ChatActionHandler
import pub.fury.lib.meta.ApiResult
import pub.fury.platform.conf.UploadType

/** The `profile` route: edits the own profile, its hobbies, emotion Q&A and slogan. */
class ProfileEditPage : BaseListFragment() {
    @JvmField
    var edited = false

    @JvmField
    var emotionEdited = false
    private val viewModel: ProfileEditViewModel by viewModels()

    override fun getLayoutResId() = R.layout.profile_edit_page

    fun findCachedViewById(id: Int): View? = view?.findViewById(id)

    fun getActionHandler(): ChatActionHandler = navigator()

    private fun text(id: Int) = requireView().findViewById<TextView>(id)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // This local helper finds the view by id and passes that view to the listener factory, so
        // each listener receives the row it is attached to.
        fun click(id: Int, listener: (View) -> View.OnClickListener) = view.findViewById<View>(id).let { it.setOnClickListener(listener(it)) }
        click(R.id.heightRow) { ProfileHeightClick(it, true, it, 500L, this) }
        click(R.id.weightRow) { ProfileWeightClick(it, true, it, 500L, this) }
        click(R.id.occupationRow) { ProfileOccupationClick(it, true, it, 500L, this) }
        click(R.id.educationRow) { EducationClickListener(it, true, it, 500L, this) }
        click(R.id.incomeRow) { AnnualIncomeClickListener(it, true, it, 500L, this) }
        click(R.id.astrologyRow) { AstrologyClickListener(it, true, it, 500L, this) }
        click(R.id.emotionQaRow) { EditInfoClickListener(it, true, it, 500L, this) }
        view.findViewById<View>(R.id.avatar).setOnClickListener {
            // openForResult delivers the picked path, and a null path skips the upload. An upload
            // failure is shown, and only a returned URL refreshes the avatar.
            navigator().openForResult<String>("pickPhoto") { path ->
                if (path != null) launchPage {
                    val sent = uploadFile(requireContext(), path, UploadType.AVATAR)
                    sent.failure?.showError()
                    sent.data?.url?.let { viewModel.refreshAvatar(it) }
                }
            }
        }
        // The checked hobby ids are read at tap time and joined with commas, so checking ids 3 and
        // 7 sends "3,7".
        view.findViewById<View>(R.id.saveHobbies).setOnClickListener { launchPage { SaveHobbiesCoroutine(viewModel, checkedHobbies())() } }
        view.findViewById<View>(R.id.saveSlogan).setOnClickListener {
            launchPage {
                // The slogan text is taken at tap time. On success only the voice slogan status is
                // reloaded, not the whole profile.
                when (val r = ModifySloganJob(text(R.id.sloganEdit).text.toString())(UserSession.sid())) {
                    is ApiResult.Success -> viewModel.refreshVoiceSlogan()
                    is ApiResult.Error -> r.error.showError()
                }
            }
        }
        view.findViewById<View>(R.id.saveProfile).setOnClickListener { saveProfile() }

        val owner = viewLifecycleOwner
        // Each update of the rich info also re-registers the auth status observer. removeObservers
        // clears every authStatus observer of this owner first, so only one AuthStatusObserver
        // stays attached and it holds the latest rich value.
        viewModel.userInfoRich.observe(owner) { rich ->
            text(R.id.heightTextView).text = rich.height
            text(R.id.weightTextView).text = rich.weight
            text(R.id.occupationTextView).text = rich.occupation
            text(R.id.educationTextView).text = rich.education
            text(R.id.incomeTextView).text = rich.annualIncome
            text(R.id.astrologyTextView).text = rich.astrology
            viewModel.authStatus.removeObservers(owner)
            viewModel.authStatus.observe(owner, AuthStatusObserver(this, rich))
        }
        viewModel.nickname.observe(owner) { text(R.id.nicknameEdit).text = it }
        // Shows answered questions over total: 3 answered of 5 gives "3/5". A null list shows
        // "0/0", and a null or empty answer does not count.
        viewModel.emotionQa.observe(owner) { qa ->
            text(R.id.emotionQaTextView).text = qa.orEmpty().count { !it.answer.isNullOrEmpty() }.let { "$it/${qa.orEmpty().size}" }
        }
        viewModel.sloganText.observe(owner) { text(R.id.sloganEdit).text = it }
        viewModel.voiceSlogan.observe(owner) { text(R.id.voiceSloganText).text = it.content }
        // The checkbox list is rebuilt from all hobbies on every change. A box starts checked when
        // its id is among the user's saved hobbies, and its tag keeps the id that checkedHobbies
        // reads back.
        viewModel.selectedHobbies.observe(owner) { all ->
            val mine = viewModel.userInfo.value?.hobbies.orEmpty().map { it.id }
            view.findViewById<LinearLayout>(R.id.hobbyList).apply {
                removeAllViews()
                all.forEach { h -> addView(CheckBox(context).apply { text = h.name; tag = h.id; isChecked = h.id in mine }) }
            }
        }
        // The page loads only when there is no user yet. A view recreated while the view model
        // survives is refilled from the LiveData it already holds.
        if (viewModel.userInfo.value == null) viewModel.load()
    }

    /**
     * Every child of hobbyList is cast to a CheckBox, which matches how the selectedHobbies
     * observer fills the list.
     */
    private fun checkedHobbies(): String = requireView().findViewById<LinearLayout>(R.id.hobbyList).let { list ->
        (0 until list.childCount).map { list.getChildAt(it) as CheckBox }.filter { it.isChecked }.joinToString(",") { it.tag.toString() }
    }

    private fun saveProfile() {
        // Nothing is saved until the user has loaded.
        val user = viewModel.userInfo.value ?: return
        // Only the nickname and the hobbies come from the views. The other fields are sent as they
        // were loaded, with occupation and rich taken from the current userInfoRich value.
        val save = SaveProfilesCoroutine(
            nickname = requireView().findViewById<EditText>(R.id.nicknameEdit).text.toString(), signature = user.signature,
            hometown = user.hometown, occupation = viewModel.userInfoRich.value?.occupation, gender = user.sex,
            rich = viewModel.userInfoRich.value,
            birthday = user.birthday, emotionStatus = user.emotionStatus, hobbies = checkedHobbies(), city = user.city
        )
        launchPage {
            // On success the edited flag is cleared and the whole view model reloads, which pushes
            // fresh values to every observer.
            when (val r = save(UserSession.sid())) {
                is ApiResult.Success -> { edited = false; showToast("已保存"); viewModel.load() }
                is ApiResult.Error -> r.error.showError()
            }
        }
    }

    companion object {
        @JvmStatic
        fun getViewModel(page: ProfileEditPage): ProfileEditViewModel = page.viewModel
    }
}
