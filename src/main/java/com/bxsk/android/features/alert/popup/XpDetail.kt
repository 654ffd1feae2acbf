package com.bxsk.android.features.alert.popup

/** One home pop-up: its [type] (the merge key), [name], the [route] it stands for, what it shows, what OK runs, and what runs once it is seen. */
class XpDetail(
    val type: String,
    val name: String,
    val route: String,
    val data: Map<String, Any> = emptyMap(),
    var action: (() -> Unit)? = null,
    val callback: (() -> Unit)? = null,
)
