/*
 * Builds the two teenager-mode route pages in code. The intercept page shows the notice, a button
 * that launches copyCsNumber and a button that navigates to teenagerRelieve. The relieve page
 * takes a numeric password and launches pwdInput only when it matches the stored
 * teenager_mode_pwd.
 */
package app.teenager

import android.graphics.Color
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.R
import app.core.AppPrefs
import app.util.showToast
import common.ui.base.action.ChatActionHandler
import kotlinx.coroutines.launch
import platform.config.PlatformConfig
import pub.fury.platform.router.ui.RouterActivity

/** The `teenagerIntercept` route: what teenager mode keeps closed, the customer-service number, the way out. */
class TeenagerInterceptPage : Fragment() {
    /**
     * Read again on each access, so it always gives the current PlatformConfig value.
     */
    val csNumber: String get() = PlatformConfig.customerServiceNumber

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        LinearLayout(inflater.context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(48, 48, 48, 48)
            setBackgroundColor(Color.WHITE)
            // A clickable root consumes touches, so taps do not fall through to views beneath the
            // page.
            isClickable = true
            addView(TextView(context).apply { setText(R.string.teenager_mode_on) })
            addView(Button(context).apply {
                id = R.id.copyCsNumber
                text = getString(R.string.quick_customer_contact)
                setOnClickListener { showCopyCSNumberDialog() }
            })
            addView(Button(context).apply {
                id = R.id.relieveTeenagerMode
                setText(R.string.teenager_mode_relieve)
                // The cast requires the page to be hosted by a RouterActivity; any other host
                // makes the click throw.
                setOnClickListener { (requireActivity() as RouterActivity).router.navigate("teenagerRelieve") }
            })
        }

    fun showCopyCSNumberDialog() {
        // Runs in the fragment's lifecycleScope, so the copy work is cancelled once the fragment
        // is destroyed.
        lifecycleScope.launch { copyCsNumber() }
    }
}

/** The `teenagerRelieve` route: the mode's password turns teenager mode off. */
class TeenagerModeRelievePage : Fragment() {
    val navigator: ChatActionHandler get() = (requireActivity() as RouterActivity).router

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        LinearLayout(inflater.context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(48, 48, 48, 48)
            setBackgroundColor(Color.WHITE)
            isClickable = true
            val password = EditText(context).apply {
                id = R.id.teenagerPassword
                // The number class with the password variation gives a digit keyboard and masks
                // what is typed.
                inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD
            }
            addView(password)
            addView(Button(context).apply {
                id = R.id.relieveTeenagerMode
                setText(R.string.teenager_mode_relieve)
                setOnClickListener { onPwdInput(password.text.toString()) }
            })
        }

    /** The password set when the mode was turned on relieves it; another one does not. */
    fun onPwdInput(password: String) {
        // A mismatch only shows a toast and returns, so pwdInput runs only for a matching entry.
        if (password != AppPrefs.prefs().getString("teenager_mode_pwd", "")) {
            showToast(R.string.teenager_password_wrong)
            return
        }
        lifecycleScope.launch { pwdInput() }
    }
}
