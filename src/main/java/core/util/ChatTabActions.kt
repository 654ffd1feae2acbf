package core.util

import android.view.View
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import app.R
import app.payment.ChargeScene
import app.payment.chargeVip
import app.chat.page.NewVipUserApi
import app.track.source.SourceTypes
import app.user.UserManager
import app.resource.drawable.parseQueryParams
import app.util.request
import app.util.showError
import app.util.showToast
import app.util.withFeatureCheck
import com.bxsk.android.features.home.MainActivity
import common.ui.base.action.ChatActionHandler
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import pub.fury.lib.meta.ApiResult
import pub.fury.platform.analytics.Analytics
import kotlin.coroutines.resume

/**
 * Opens [link] with [router]: an http(s) link in the `web` page, `chargeVip` as the VIP button's
 * charge (nothing for a VIP, who is not offered it), any other text as a route name with its query
 * as arguments.
 */
fun openLink(router: ChatActionHandler, link: String?) {
    if (link.isNullOrBlank()) return
    if (link.startsWith("http://") || link.startsWith("https://")) router.navigate("web", mapOf("url" to link))
    else if (link.substringBefore('?') == "chargeVip") {
        if (!UserManager.isVip()) router.activity.lifecycleScope.launch {
            when (val charged = router.chargeVip(ChargeScene.VIP_FAB, ChargeScene.VIP_FAB.resolve(), "", router.activity, null)) {
                is ApiResult.Error -> charged.error.showError()
                is ApiResult.Success -> if (charged.data) {
                    showToast(R.string.charge_vip_success)
                    router.activity.findViewById<View>(R.id.quickChargeVipContainer)?.isVisible = false
                }
            }
        }
    }
    else router.navigate(link.substringBefore('?'), link.substringAfter('?', "").parseQueryParams())
}

/** Opens an entry above the chat list by its link (a web page or a route), for a signed-in user. */
suspend fun openChatTopItem(link: String?, router: ChatActionHandler, activity: MainActivity?) =
    withFeatureCheck(activity, 33) { openLink(router, link) }

/**
 * The men's button, shown to a girl: lists the latest VIP boys and, once she confirms her
 * greeting, says hi to all of them at once (each gets it as a message in his chat with her).
 */
suspend fun showMan(router: ChatActionHandler, activity: MainActivity?) = withFeatureCheck(activity, 33) {
    val boys = when (val latest = request { sid -> NewVipUserApi.getApi().fetchLatestVipBoys(sid) }) {
        is ApiResult.Error -> return@withFeatureCheck latest.error.showError()
        is ApiResult.Success -> latest.data.list
    }
    if (boys.isEmpty()) return@withFeatureCheck showToast(R.string.no_latest_vip_boys)
    val args = mapOf("names" to boys.map { it.nickname }.toTypedArray())
    // The greeting she sends, or null when she closes the list.
    val greeting = suspendCancellableCoroutine<String?> { cont ->
        router.openForResult<String>(LATEST_VIP_BOYS, args) { if (cont.isActive) cont.resume(it) }
    }
    if (greeting.isNullOrBlank()) return@withFeatureCheck
    val ids = boys.joinToString(",") { it.userId.toString() }
    val sent = request { sid -> NewVipUserApi.getApi().sayHiToGirls(sid, ids, greeting) }
    Analytics.log("say_hi", mapOf("source" to SourceTypes.batchSayHi.source, "user_ids" to ids, "ok" to (sent is ApiResult.Success)))
    if (sent is ApiResult.Error) sent.error.showError() else showToast(R.string.batch_say_hi_sent)
}

/** The women's button, shown to a boy: opens the latest girls' page. */
suspend fun showWoman(router: ChatActionHandler, activity: MainActivity?) =
    withFeatureCheck(activity, 33) { router.navigate(LATEST_GIRLS) }

/** The route of the latest VIP boys' list, which answers the greeting to send them. */
const val LATEST_VIP_BOYS = "latestVipBoys"

/** The route of the latest girls' page. */
const val LATEST_GIRLS = "latestGirls"
