package com.bxsk.android.features.home

import common.ui.base.action.Routes
import pub.fury.platform.router.ui.SinglePickerDialog
import pub.fury.platform.router.ui.WebPage

/** The route table of the app: each route the code opens and its page. */
object AppRoutes {
    fun register() {
        Routes.register("web") { WebPage() }
        Routes.register("singlePicker") { SinglePickerDialog() }
    }
}
