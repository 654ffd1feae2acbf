/*
 * Advances the user page to the next profile. A positive next id from the view model becomes the
 * pending id, is cleared, and a fetch starts. The app bar is then expanded if the page is alive
 * and the button is visible.
 */
package app.detail.jobs

import android.view.View
import android.widget.Button
import com.bxsk.android.R
import app.util.isAlive
import com.google.android.material.appbar.AppBarLayout
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class NextBtnClickListener(
        private val view: View,
        private val set: Boolean,
        private val button: View,
        private val delayMillis: Long,
        private val userPage: UserPage,
) : View.OnClickListener {

    override fun onClick(v: View?) {
        if (set) view.isClickable = false
        CoroutineScope(Dispatchers.Main).launch {
            (button as Button)
            userPage.viewModel.nextId.value.let {
                // Null, zero and negative ids skip the fetch, so the tap only runs the app bar
                // step.
                if (it?.takeIf { id -> id > 0 } != null) {
                    userPage.viewModel.pendingId = it
                    // Resetting to 0 before fetching makes a repeated tap skip this block until a
                    // new next id is set.
                    userPage.viewModel.nextId.value =  0L
                    userPage.viewModel.fetch()
                }
            }

            if (userPage.isAlive() && button.visibility == View.VISIBLE) {
                val layout = userPage.view?.findViewById<AppBarLayout>(R.id.appBarLayout)
                // The null-safe call means nothing happens when the page has no view or lacks the
                // layout.
                layout?.setExpanded(true, true)
            }
        }
        if (set) view.postDelayed({ view.isClickable = true }, delayMillis)
    }
}
