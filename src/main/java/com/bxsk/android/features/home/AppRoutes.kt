package com.bxsk.android.features.home

import app.payment.ChargeVipPage
import app.teenager.TeenagerInterceptPage
import app.teenager.TeenagerModeRelievePage
import common.ui.base.action.Routes
import pub.fury.platform.router.ui.SinglePickerDialog
import pub.fury.platform.router.ui.WebPage

/** The route table of the app: each route the code opens and its page. */
object AppRoutes {
    fun register() {
        Routes.register("web") { WebPage() }
        Routes.register("singlePicker") { SinglePickerDialog() }
        Routes.register("chargeVip") { ChargeVipPage() }
        Routes.register("teenagerIntercept") { TeenagerInterceptPage() }
        Routes.register("teenagerRelieve") { TeenagerModeRelievePage() }
    }
}
