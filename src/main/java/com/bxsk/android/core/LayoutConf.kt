package com.bxsk.android.core

/** How the backend lays out a profile page: its sections, in the order they show. */
class LayoutConf(val sections: List<String> = emptyList())
