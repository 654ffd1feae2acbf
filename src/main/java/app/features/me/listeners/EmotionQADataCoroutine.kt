package app.features.me.listeners

import core.network.api.service.user.SloganRepository
import pub.fury.lib.meta.ApiResult

class EmotionQADataCoroutine {
    /**
     * Returns the repository result as is; id may be null.
     */
    suspend operator fun invoke(id: String?): ApiResult<*> {
        return SloganRepository.getInstance().getEmotionQA(id)
    }
}
