package com.bxsk.android.features.home.mission

/** A mission of the me page: its tag, its title, and whether the user has done it. */
class MissionInfo(@JvmField val tag: CharSequence? = null, @JvmField val title: CharSequence? = null, @JvmField val completed: Boolean = false)
