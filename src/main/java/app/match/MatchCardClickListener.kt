/*
 * Opens the header model's route when a match card is clicked, and can disable the card's view for
 * delayMillis so rapid taps don't open it twice.
 */
package app.match

import android.view.View
import app.util.PageLinks
import com.bxsk.android.features.home.MainActivity
import com.bxsk.android.features.match.HeaderItemModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MatchCardClickListener(
    private val view: View,
    private val debounce: Boolean,
    private val anchorView: View,
    private val delayMillis: Long,
    private val headerModel: HeaderItemModel,
    private val controller: MatchController
) : View.OnClickListener {

    override fun onClick(v: View?) {
        // Blocks repeated clicks until the delay has passed.
        if (debounce) {
            view.isClickable = false
        }
        // The route opens on the main dispatcher, and the activity is passed only when the
        // controller's activity is a MainActivity, otherwise null.
        CoroutineScope(Dispatchers.Main).launch {
            PageLinks.openRoute(headerModel.route, controller.navigator, controller.activity as? MainActivity)
        }
        if (debounce) {
            view.postDelayed({ view.isClickable = true }, delayMillis)
        }
    }
}
