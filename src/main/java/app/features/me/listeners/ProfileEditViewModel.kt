/*
 * Holds the profile edit page's data as LiveData that jobs fill in. load runs ProfileEditInitJob
 * and then RefreshVoiceSloganStatus one after the other in viewModelScope, and each job gets this
 * view model to write into. The refresh methods rerun parts of that work, and refreshAvatar starts
 * RefreshAvatarJob as its coroutine body.
 */
package app.features.me.listeners

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bxsk.android.features.me.AuthStatusInfo
import com.bxsk.android.features.me.EmotionQa
import com.bxsk.android.features.me.Hobby
import com.bxsk.android.features.me.TitanUser
import com.bxsk.android.features.me.VoiceSloganInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import pub.fury.im.features.user.PhotoInfo
import pub.fury.im.features.user.UserInfoRich

/** The profile edit page's state: the loaded profile, its editable copy [userInfoRich], hobbies, slogans, auth. */
class ProfileEditViewModel : ViewModel() {
    @JvmField
    val userInfoRich = MutableLiveData<UserInfoRich>()
    val userInfo = MutableLiveData<TitanUser>()
    val nickname = MutableLiveData<String?>()
    val photos = MutableLiveData<List<PhotoInfo>?>()
    val occupation = MutableLiveData<String?>()
    val height = MutableLiveData<String?>()
    val emotionQa = MutableLiveData<List<EmotionQa>?>()
    val voiceSlogan = MutableLiveData<VoiceSloganInfo>()
    val sloganText = MutableLiveData<String?>()
    val selectedHobbies = MutableLiveData<List<Hobby>>()
    val authStatus = MutableLiveData<AuthStatusInfo?>()
    var hobbies: List<Hobby>? = null

    fun load() = viewModelScope.launch {
        ProfileEditInitJob(this@ProfileEditViewModel)()
        RefreshVoiceSloganStatus(this@ProfileEditViewModel)()
    }

    /** After the hobbies' save: loads the profile aside and takes only the user's hobbies from it, keeping unsaved edits. */
    fun refreshHobbies() {
        viewModelScope.launch {
            // The init job writes into a separate instance, and only that instance's userInfo and
            // selectedHobbies are copied here. When the fresh load yields no user, nothing is
            // copied.
            val fresh = ProfileEditViewModel().also { ProfileEditInitJob(it)() }
            fresh.userInfo.value?.let { userInfo.value = it; selectedHobbies.value = fresh.selectedHobbies.value }
        }
    }

    fun refreshVoiceSlogan() = viewModelScope.launch { RefreshVoiceSloganStatus(this@ProfileEditViewModel)() }

    @Suppress("UNCHECKED_CAST")
    fun refreshAvatar(url: String) = viewModelScope.launch(block = RefreshAvatarJob(this, url, null) as suspend CoroutineScope.() -> Unit)
}
