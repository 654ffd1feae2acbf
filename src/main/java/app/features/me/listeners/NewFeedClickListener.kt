/*
 * Opens the newFeed destination from MyUserPage when withFeatureCheck, given the fragment's
 * activity and the code 24, runs the block.
 */
package app.features.me.listeners

import android.view.View
import android.widget.Button
import app.util.withFeatureCheck
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class NewFeedClickListener(
    private val requiredView: View,
    private val keepClickable: Boolean,
    private val viewContext: View,
    private val delayMillis: Long,
    private val fragment: MyUserPage
) : View.OnClickListener {
    override fun onClick(v: View) {
        if (keepClickable) {
            // Taps on requiredView are blocked for delayMillis from the click. The launched body
            // is dispatched to the main thread, so it runs after onClick returns.
            requiredView.isClickable = false
        }
        CoroutineScope(Dispatchers.Main).launch {
            val view = viewContext as Button
            withFeatureCheck(fragment.requireActivity(), 24, block = {
                fragment.navigator().navigate("newFeed")
            })
        }

        if (keepClickable) {
            requiredView.postDelayed({ requiredView.isClickable = true }, delayMillis)
        }
    }
}
