package im.call

import androidx.lifecycle.MutableLiveData

/** Whether the user may start a call now: false while a call is going on. */
object CallState {
    val state = MutableLiveData(true)
}
