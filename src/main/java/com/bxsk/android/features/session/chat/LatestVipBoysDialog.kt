package com.bxsk.android.features.session.chat

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.fragment.app.DialogFragment
import app.R
import pub.fury.platform.router.ui.RouterActivity

/**
 * The `latestVipBoys` route: the `names` argument (the latest VIP boys) and a greeting to send
 * them all; "say hi" gives the greeting back to the caller, a dismissal gives null.
 */
class LatestVipBoysDialog : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val view = layoutInflater.inflate(R.layout.latest_vip_boys, null)
        ViewCompat.requireViewById<TextView>(view, R.id.vipBoyNames).text =
            requireArguments().getStringArray("names").orEmpty().joinToString("\n")
        val greeting = ViewCompat.requireViewById<EditText>(view, R.id.sayHiGreeting)
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.latest_vip_boys)
            .setView(view)
            .setPositiveButton(R.string.batch_say_hi) { _, _ ->
                (requireActivity() as RouterActivity).router.onAction(this, greeting.text.toString())
            }
            .setNegativeButton(android.R.string.cancel, null)
            .create()
    }
}
