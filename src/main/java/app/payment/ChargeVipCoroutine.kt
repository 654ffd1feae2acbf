package app.payment

import android.content.Context
import android.util.Log
import pub.fury.lib.meta.emptyResult
import app.user.UserManager
import app.util.chargeVipDialog
import app.util.request
import app.util.showToast as showMessage
import pub.fury.lib.meta.ApiResult
import common.ui.base.action.ChatActionHandler

/**
 * Body of the coroutine run by PaymentManager.chargeVip, written as a suspend function.
 */
internal suspend fun ChatActionHandler.chargeVip(
  style: ChargeStyle,
  reason: ChargeReason,
  defaultSn: String,
  context: Context,
  couponId: Long?
): ApiResult<Boolean> {
  // VIP users skip the dialog and request; the result carries the teenagerMode flag, false when
  // userProps is null.
  if (UserManager.isVip()) {
    return ApiResult.Success(UserManager.userProps?.teenagerMode == true)
  }

  // A null selection means the dialog was dismissed; that returns an empty result, not an error.
  val selectedSn = chargeVipDialog(
    "chargeVip",
    analyticsParams = {
      this["style"] = style.name
      this["reason"] = reason.name
      this["defaultSn"] = defaultSn
    }
  ) ?: run {
    Log.i("PaymentManager", "User canceled")
    return emptyResult()
  }

  val result = request {
    chargeVipRequest(context, selectedSn, reason, couponId)
  }

  // Errors pass through unchanged; a booking that left the account without VIP shows a message and
  // also returns an empty result, like a cancel.
  return when (result) {
    is ApiResult.Error -> result // use the error as it is.
    is ApiResult.Success -> if (result.data.vip) {
      UserManager.userProps = result.data // the booked account, VIP from now on
      ApiResult.Success(true) // charge success
    } else {
      showMessage("\u5145\u503cVIP\u5931\u8d25\uff0c\u5982\u6709\u7591\u95ee\u8bf7\u8054\u7cfb\u5ba2\u670d")
      emptyResult() // charge failed, reported as an empty result instead of the error.
    }
    else -> throw RuntimeException("unknown Result type $result")
  }
}
