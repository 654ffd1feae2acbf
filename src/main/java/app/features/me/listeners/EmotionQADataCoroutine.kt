/*
 * Fetches the emotion Q&A list for the given id from SloganRepository.getInstance() and returns
 * its ApiResult unchanged.
 */
package app.features.me.listeners

import com.bxsk.android.features.me.EmotionQa
import core.network.api.service.user.SloganRepository
import pub.fury.lib.meta.ApiResult

class EmotionQADataCoroutine {
    suspend operator fun invoke(id: String?): ApiResult<List<EmotionQa>> {
        return SloganRepository.getInstance().getEmotionQA(id)
    }
}
