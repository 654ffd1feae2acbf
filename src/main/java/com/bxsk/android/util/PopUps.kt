package com.bxsk.android.util

import com.bxsk.android.features.alert.popup.XpDetail

/** Adds to [new] each queued pop-up of [old] whose key none of [new] has; [new] comes first. */
fun <K> mergePopUps(new: MutableList<XpDetail>, old: MutableList<XpDetail>, key: (XpDetail) -> K) {
    val keys = new.map(key).toSet()
    new.addAll(old.filter { key(it) !in keys })
}
