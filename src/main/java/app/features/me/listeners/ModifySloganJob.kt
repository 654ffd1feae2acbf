package app.features.me.listeners

import app.slogan.SloganRepository
import pub.fury.lib.meta.ApiResult

/**
 * The slogan is fixed when the job is built; each invoke sends it with the given sid.
 */
class ModifySloganJob constructor(private val slogan: String) {
    suspend operator fun invoke(sid: String?): ApiResult<Unit?> {
        return SloganRepository.getRepository().modifySlogan(sid, slogan)
    }
}
