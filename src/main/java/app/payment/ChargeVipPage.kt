/*
 * Returns a dialog holding an empty list at once and fills it when the VIP products arrive. A tap
 * sends the product's sn to the router as this dialog's result, and a failed fetch only shows the
 * error.
 */
package app.payment

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.fragment.app.DialogFragment
import app.R
import androidx.lifecycle.lifecycleScope
import app.util.request
import app.util.showError
import kotlinx.coroutines.launch
import pub.fury.lib.meta.ApiResult
import pub.fury.pay.order.remote.OrderApi
import pub.fury.platform.router.ui.RouterActivity

/** The `chargeVip` route: the VIP products on sale; the one picked goes back as its sn. */
class ChargeVipPage : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val list = ListView(requireContext()).apply { id = R.id.vipProducts }
        // Runs in the dialog fragment's lifecycle scope, so leaving cancels the fetch.
        lifecycleScope.launch {
            when (val products = request { sid -> OrderApi.instance().vipProducts(sid) }) {
                is ApiResult.Error -> products.error.showError()
                is ApiResult.Success -> {
                    val titles = products.data.map { "${it.title}  ¥${it.price / 100}" }
                    list.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, titles)
                    // Titles keep the order of products.data, so the tapped position picks the
                    // same product.
                    list.setOnItemClickListener { _, _, position, _ ->
                        (requireActivity() as RouterActivity).router.onAction(this@ChargeVipPage, products.data[position].sn)
                    }
                }
            }
        }
        return AlertDialog.Builder(requireContext()).setTitle(R.string.charge_vip_title).setView(list).create()
    }
}
