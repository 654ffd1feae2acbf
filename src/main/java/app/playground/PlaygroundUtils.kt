/*
 * Holds shared location, dashboard and popup state for a playground screen and runs check-in,
 * recharge, invite and payment flows that report back through callbacks. requestLocation fills the
 * cached coordinates asynchronously; buildShowRecommendPopUps and withLocation read them later.
 * checkoutActivities drives the main path: it fetches and stores the dashboard first, then builds
 * popup entries (teenager notice, nearby greetings, newbie rewards, location prompt) that the
 * check-in builder and the queue depend on. It merges those entries into RealTimePopUpController's
 * queue only while the activity is in the foreground. Coroutines launched here run in this
 * object's own scope, not the caller's.
 */
package app.playground

import android.Manifest
import android.content.Context
import android.util.Log
import com.bxsk.android.R
import com.bxsk.android.features.home.MainActivity
import com.bxsk.android.features.alert.helper.RealTimePopUpController
import com.bxsk.android.features.alert.popup.XpDetail
import com.bxsk.android.features.home.recommend.RecommendRepository
import app.user.UserManager
import com.bxsk.android.pay.PayType
import com.bxsk.android.pay.startPay
import com.bxsk.android.pay.startPhoneCharge
import app.core.AppPrefs
import com.bxsk.android.util.mergePopUps
import app.util.request as requestWithToken
import app.util.showError
import com.bxsk.android.widget.dialog.ConfirmDialog
import com.bxsk.android.widget.dialog.LoadingDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import lib.intent.parseIntent
import lib.permission.AppPermission
import app.config.AppConfig
import pub.fury.im.common.error.CancelFailure
import pub.fury.im.features.playground.DashboardResp
import pub.fury.im.features.playground.SigInRepository
import pub.fury.im.util.location.LocationUtils
import pub.fury.lib.meta.ApiResult
import pub.fury.lib.meta.Failure
import platform.config.PlatformConfig as PlatformConf
import common.ui.base.action.ChatActionHandler
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

@Suppress("MemberVisibilityCanBePrivate")
object PlaygroundUtils : CoroutineScope {
    /**
     * The lookup reports through a callback, so the fields change some time after this returns. A
     * null result clears all three fields, so coordinates from an earlier lookup are not kept.
     */
    fun requestLocation(context: Context) {
        LocationUtils.getLocation(context, "") { result ->
            if (result != null) {
                latitude = result.latitude.toString()
                longitude = result.longitude.toString()
                hasLocation = true
            } else {
                latitude = ""
                longitude = ""
                hasLocation = false
            }
        }
    }

    /**
     * checkoutActivities checks both fine and coarse location before calling requestLocation
     * directly.
     */
    val locationPermissions = listOf(
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION,
    )

    /**
     * Calls back at once with the cached values, which are empty strings until a lookup has
     * succeeded.
     */
    fun withLocation(onLocationGet: (String, String) -> Unit) {
        onLocationGet(latitude, longitude)
    }

    /**
     * Only requestLocation writes the coordinates; hasLocation is true only after a non-null
     * result.
     */
    var latitude = ""
        private set
    var longitude = ""
        private set

    var hasLocation = false

    /**
     * Holds the coroutine showing the check-in popup, so the next checkoutActivities call can
     * cancel it before starting another.
     */
    private var pendingJob: Job? = null

    /**
     * Last dashboard stored by checkoutActivities; it is null before the first call or after a
     * failed request, and buildCheckInToPopUps reads it.
     */
    private var dashboard: DashboardResp? = null

    /**
     * The empty context has no Job, so nothing here cancels the scope as a whole, and launch
     * without a dispatcher runs on Dispatchers.Default.
     */
    override val coroutineContext: CoroutineContext
        get() = EmptyCoroutineContext

    /**
     * 自动签到
     *
     * 签到成功后刷新用户信息
     *
     * @param handler 控制同一事件的处理句柄
     * @param onSuccess 签到成功的操作
     * @param onFailure 签到失败的操作
     */
    suspend fun autoCheckIn(
        handler: ChatActionHandler?,
        onSuccess: () -> Unit,
        onFailure: () -> Unit
    ) {
        // Without a handler, no loading dialog is shown and no request is sent.
        if (handler == null) {
            onFailure()
            return
        }
        LoadingDialog.show(handler)
        val signInResult = requestWithToken { token ->
            SigInRepository.instance().signIn(token)
        }
        // Both branches dismiss the loading dialog before calling back. On success, the user is
        // refreshed before onSuccess runs.
        when (signInResult) {
            is ApiResult.Success -> {
                UserManager.refreshUser()
                LoadingDialog.dismiss(handler)
                onSuccess()
            }
            is ApiResult.Error -> {
                LoadingDialog.dismiss(handler)
                signInResult.error.showError()
                onFailure()
            }
        }
    }

    /**
     * 签到弹窗。
     *
     * 需要签到时，显示签到详情
     *
     * @return 签到弹窗，不需要时为 null
     */
    suspend fun buildCheckInToPopUps(): XpDetail? {
        // The check for not true covers both a null dashboard and a null needCheckIn. This depends
        // on checkoutActivities having stored the dashboard first.
        if (dashboard?.needCheckIn != true) return null
        val detailResp = requestWithToken { token ->
            SigInRepository.instance().checkInDetail(token)
        }.getOrNull()
        // getOrNull turns a failed request into null, and null or empty items yield no popup.
        val rewards = detailResp?.items
        if (rewards.isNullOrEmpty()) return null
        return XpDetail("check_in", "daily_check_in", "checkIn", mapOf("items" to rewards))
    }

    /**
     * 显示的条件：【1.有位置; 2.有推荐列表】
     *
     * @return 推荐列表
     */
    suspend fun buildShowRecommendPopUps(): XpDetail? {
        // 有位置，并且有推荐人
        if (!hasLocation) return null
        // A null or empty nearby list means no greeting popup.
        val recommendFriends = RecommendRepository.nearbyUsers(latitude, longitude) ?: return null
        if (recommendFriends.isEmpty()) return null
        // The popup keeps this as its action. When run, it starts sayHiBatch in a new coroutine in
        // this object's scope instead of suspending whoever triggers it.
        val sayHiAction: () -> Unit = {
            launch(Dispatchers.Default) {
                sayHiBatch(recommendFriends)
            }
        }
        val list = recommendFriends.toMutableList()
        return XpDetail("sayhi", "sayhi", "sayhi", mapOf("users" to list), sayHiAction)
    }

    /**
     * An error result becomes null.
     */
    suspend fun initDashboard(): DashboardResp? =
        requestWithToken { token ->
            SigInRepository.instance().dashboard(token)
        }.getOrNull()

    /**
     * Builds the popup list in a fixed order: teenager notice, greetings, newbie rewards, location
     * prompt. Check-in is shown apart from the list.
     */
    suspend fun checkoutActivities(ctx: Context) {
        val list = mutableListOf<XpDetail>()

        val dashboard = initDashboard()
        // Must be stored before buildCheckInToPopUps runs, because that method reads the field.
        this.dashboard = dashboard
        if (!"huawei".equals("beauty", ignoreCase = true)) {
            val modal = PlatformConf.teenagerMode
            // Added only when the platform config enables it and the flag is not set; a missing
            // flag reads as false.
            if (modal?.enabled == true && !AppPrefs.prefs().getBoolean("teenager_mode_known", false)) {
                list.add(XpDetail("teenager_mode_modal", "teenager_mode_modal", "teenagerInterceptDialog"))
            }
        }

        // 显示打招呼
        buildShowRecommendPopUps()?.run(list::add)

        // 如果有非空的奖励内容，说明需要显示新用户奖励
        dashboard?.rewards.orEmpty().run {
            // A null dashboard becomes an empty list through orEmpty, so no newbie gift entry is
            // added.
            if (isNotEmpty()) { // 新用户
                if (AppConfig.debug) {
                    Log.d("PLAYGROUND", "addNewUserRewardsDialog $this")
                }
                val rewards = toMutableList()
                val action: () -> Unit = {
                    newbieGift(ctx)
                }
                list.add(XpDetail("newbie_gift", "newbie_gift", "rewards", mapOf("rewards" to rewards), action))
            }
        }

        // 签到弹窗单独启动，先取消上一次的任务
        val checkIn = buildCheckInToPopUps()
        // The check-in popup skips the merged queue. Any earlier pending check-in coroutine is
        // cancelled, so at most one is tracked.
        if (checkIn != null) {
            pendingJob?.cancel()
            pendingJob = launch {
                showCheckInPopUp(checkIn)
            }
        }

        // 有定位权限，就直接获取位置
        if (AppPermission.hasPermission(ctx, locationPermissions)) {
            // 获取用户位置
            requestLocation(ctx)
        } else {
            // 距上次提示超过一天，才再次提示开启定位
            val needState = UserManager.currentUserId()?.run {
                // With no saved time (0) the prompt shows. With saved time t, a check at
                // t+86400000 gives 0 and passes, while t+86399999 gives -1 and waits. With no
                // current user, needState is false.
                val intervalTime =
                    AppPrefs.of(this).getLong("location_alert_show_time", 0L)
                intervalTime <= 0 || System.currentTimeMillis() - intervalTime - 86400000 >= 0
            } == true

            if (needState && !PlatformConf.locationPromptDisabled()) {
                // 保存提示时间
                val setTimeCallback: () -> Unit = {
                    UserManager.currentUserId()?.run {
                        AppPrefs.of(this).putLong("location_alert_show_time", System.currentTimeMillis())
                    }
                }
                list.add(
                    XpDetail(
                        "location_request", "location_request", "locationRequest", callback = setTimeCallback
                    )
                )
            }
        }

        // 主页在前台时，合并新旧弹窗并展示
        val activity = RealTimePopUpController.activityGetter?.invoke()
        // If no activity is found or it is in the background, the built list is dropped for this
        // call.
        if (activity != null && activity.foreground) {
            val old = RealTimePopUpController.popUps.toMutableList()
            val new = list.toMutableList()
            // Combines new and queued entries, using each entry's type as the key, before the
            // queue is replaced and the next popup shown.
            mergePopUps(new, old) { it.type }
            RealTimePopUpController.popUps.removeAllElements()
            RealTimePopUpController.popUps.addAll(new)
            RealTimePopUpController.showNext()
        }
    }

    /**
     * With signIn true it requests a recharge. Otherwise a confirm dialog offers the settings
     * page, and onFailure runs whatever the user picks.
     */
    suspend fun phoneRecharge(ctx: Context, handler: ChatActionHandler?, signIn: Boolean, onSuccess: () -> Unit, onFailure: () -> Unit) {
        if (handler == null) {
            onFailure()
            return
        }
        if (signIn) {
            LoadingDialog.show(handler)
            val result = requestWithToken { token ->
                SigInRepository.instance().recharge(token)
            }
            // Only Success and Error are handled; any other result dismisses nothing and calls
            // back nothing.
            if (result is ApiResult.Success) {
                LoadingDialog.dismiss(handler)
                onSuccess()
            }
            if (result is ApiResult.Error) {
                LoadingDialog.dismiss(handler)
                onFailure()
            }
        } else {
            val jump = ConfirmDialog.show(
                ctx.getString(R.string.dialog_title),
                ctx.getString(R.string.attention_need_sign),
                cancelOnTouchOutside = false,
                okText = ctx.getString(R.string.phone_rem),
                cancelText = ctx.getString(R.string.cancel),
                handler = handler,
            )
            if (jump == true) handler.openPage("setting")
            onFailure()
        }
    }

    /**
     * Same flow as phoneRecharge but calls rechargeSign, and the dialog's confirm button uses
     * go_setting text.
     */
    suspend fun phoneRechargeSign(ctx: Context, handler: ChatActionHandler?, signIn: Boolean, onSuccess: () -> Unit, onFailure: () -> Unit) {
        if (handler == null) {
            onFailure()
            return
        }
        if (signIn) {
            LoadingDialog.show(handler)
            val result = requestWithToken { token ->
                SigInRepository.instance().rechargeSign(token)
            }
            if (result is ApiResult.Success) {
                LoadingDialog.dismiss(handler)
                onSuccess()
            }
            if (result is ApiResult.Error) {
                LoadingDialog.dismiss(handler)
                onFailure()
            }
        } else {
            val jump = ConfirmDialog.show(
                ctx.getString(R.string.dialog_title),
                ctx.getString(R.string.attention_need_sign),
                cancelOnTouchOutside = false,
                okText = ctx.getString(R.string.go_setting),
                cancelText = ctx.getString(R.string.cancel),
                handler = handler,
            )
            if (jump == true) handler.openPage("setting")
            onFailure()
        }
    }

    /**
     * A null handler returns without calling onSuccess. When invites are enabled and a code is
     * bound, the saved string is parsed into an intent. Every other case shows a dialog that may
     * open settings and reports false.
     */
    suspend fun invite(context: MainActivity, handler: ChatActionHandler?, saved: String, onSuccess: (Boolean) -> Unit) {
        handler ?: return

        val needInvite = UserManager.currentUser()?.inviteEnabled == true
        val hasInviteCode = UserManager.currentUser()?.inviteCodeBound == true
        if (needInvite) {
            if (hasInviteCode) {
                val intent = parseIntent(saved)
                var opened = true
                // opened becomes false when no activity can handle the parsed intent, so nothing
                // is started.
                if (intent.resolveActivity(context.packageManager) != null) {
                    context.startActivity(intent)
                } else {
                    opened = false
                }
                onSuccess.invoke(opened)
            } else {
                val jump = ConfirmDialog.show(
                    context.getString(R.string.dialog_title),
                    context.getString(R.string.attention_need_invite_code),
                    cancelOnTouchOutside = false,
                    okText = context.getString(R.string.go_setting),
                    cancelText = context.getString(R.string.cancel),
                    handler = handler,
                )
                if (jump == true) handler.openPage("setting")
                onSuccess.invoke(false)
            }
        } else {
            val jump = ConfirmDialog.show(
                context.getString(R.string.dialog_title),
                context.getString(R.string.attention_need_invite),
                cancelOnTouchOutside = false,
                okText = context.getString(R.string.go_setting),
                cancelText = context.getString(R.string.cancel),
                handler = handler,
            )
            if (jump == true) handler.openPage("setting")
            onSuccess.invoke(false)
        }
    }

    /**
     * A null handler is reported as CancelFailure. Otherwise the phone-charge payment uses the
     * channel from its pay type and maps Error to onFailure and Success to onSuccess.
     */
    suspend fun chargeVip(ctx: Context, handler: ChatActionHandler?, sn: String, onSuccess: () -> Unit, onFailure: (Failure) -> Unit) {
        if (handler == null) {
            onFailure(CancelFailure())
            return
        }
        val type = PayType.GET_PHONE_CHARGE
        val callback = type.channel()
        val result = startPhoneCharge(handler, type, callback, sn, ctx)
        if (result is ApiResult.Error) {
            onFailure(result.error)
        }
        if (result is ApiResult.Success) {
            onSuccess()
        }
    }

    /**
     * Same shape as chargeVip but starts a WEB payment through startPay, passing 0 as the third
     * argument.
     */
    suspend fun chargeCoins(ctx: Context, handler: ChatActionHandler?, onSuccess: () -> Unit, onFailure: (Failure) -> Unit) {
        if (handler == null) {
            onFailure(CancelFailure())
            return
        }
        val type = PayType.WEB
        val callback = type.channel()
        val result = startPay(handler, type, 0, callback, ctx)
        if (result is ApiResult.Error) {
            onFailure(result.error)
        }
        if (result is ApiResult.Success) {
            val txId = result.data
            onSuccess()
        }
    }
}
