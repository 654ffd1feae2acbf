package com.bxsk.android.core

/** An ad the backend places in the app: its picture, and the link (a web page or a route) it opens. */
data class AdsItem(val imageUrl: String?, val linkUrl: String?)
