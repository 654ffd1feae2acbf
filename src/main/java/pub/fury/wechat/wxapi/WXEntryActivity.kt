/*
 * Turns WeChat's answers into ApiResult values. onResp sorts sign-in answers from share answers
 * and hands each result to whichever callback WeChatManager holds at that moment. Both callbacks
 * are nullable, so an answer that arrives while no callback is set is dropped.
 */
package pub.fury.wechat.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import pub.fury.im.common.error.CancelFailure
import pub.fury.lib.meta.ApiResult
import pub.fury.lib.meta.Failure
import wechat.auth.WeChatManager

/**
 * Where WeChat comes back to the app: each intent goes to the SDK through WeChatManager, and each
 * answer to the callback waiting for it. A sign-in answer counts only with the state it was asked with.
 */
class WXEntryActivity : Activity(), com.tencent.mm.opensdk.openapi.IWXAPIEventHandler {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WeChatManager.handleIntent(this, this, intent, "onCreate")
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent keeps getIntent in step with the newest intent, so later reads of intent see
        // this one and not the intent the activity was first started with.
        setIntent(intent)
        WeChatManager.handleIntent(this, this, intent, "onNewIntent")
    }

    /**
     * Requests that start in WeChat are ignored; only answers are handled.
     */
    override fun onReq(req: BaseReq) {}

    override fun onResp(resp: BaseResp) {
        when (resp) {
            is SendAuth.Resp -> WeChatManager.loginCallback?.invoke(
                when {
                    // The checks run in order. A cancel becomes CancelFailure before the general
                    // error test, and the state is compared only for an otherwise successful
                    // answer, so a cancelled sign-in is never reported as a failed check.
                    resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL -> ApiResult.Error(CancelFailure())
                    // errStr may be null; the default message still carries WeChat's error code.
                    resp.errCode != BaseResp.ErrCode.ERR_OK -> ApiResult.Error(Failure(resp.errStr ?: "微信登录失败", resp.errCode))
                    // pendingState is read when the answer arrives, and any answer whose state
                    // differs from it is refused.
                    resp.state != WeChatManager.pendingState.get() -> ApiResult.Error(Failure("微信登录校验失败"))
                    else -> ApiResult.Success(resp)
                }
            )
            is SendMessageToWX.Resp -> WeChatManager.shareCallback?.invoke(
                if (resp.errCode == BaseResp.ErrCode.ERR_OK) ApiResult.Success(resp)
                else ApiResult.Error(Failure(resp.errStr ?: "分享失败", resp.errCode))
            )
        }
    }
}
