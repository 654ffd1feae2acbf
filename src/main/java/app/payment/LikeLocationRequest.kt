package app.payment

import app.match.MatchActionApi
import app.track.source.SourceTag
import app.util.request
import pub.fury.lib.meta.ApiResult

/** Likes the user [id], telling them where I am ([lat], [lng], null when unknown) and where they were liked from. */
class LikeLocationRequest(val id: Long, val lat: String?, val lng: String?, val source: SourceTag) {
    suspend fun invoke(): ApiResult<Any?> = request { sid -> MatchActionApi.get().like(sid, id, lat, lng, source.source) }
}
