package com.bxsk.android.core

/** An entry of the me page's top menu: its title and the link (a web page or a route) it opens. */
data class TopMenusItem(val title: String? = null, val link: String? = null)
