package com.bxsk.android.features.me.videobg

import java.io.Serializable

/** A video on the device, as a picker hands it back: its file path. */
data class LocalVideo(val path: String) : Serializable
