package app.core.ui

import android.content.Context
import com.scwang.smart.refresh.header.MaterialHeader
import com.scwang.smart.refresh.layout.api.RefreshHeader

/** The app's pull-to-refresh header. */
fun buildRefreshHeader(context: Context?): RefreshHeader = MaterialHeader(context)
