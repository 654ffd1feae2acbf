package app.download

import app.util.request
import com.bxsk.android.core.LayoutConf
import pub.fury.lib.meta.ApiResult

/** The profile layout the backend gives the signed-in user. */
suspend fun loadLayoutConf(): ApiResult<LayoutConf> = request { sid -> LayoutConfApi.default().fetchLayoutConf(sid) }
