/*
 * Sends a new profile slogan through request, and one instance is shared through getRepository.
 */
package app.slogan

import app.detail.jobs.ProfileApi
import app.util.request
import pub.fury.lib.meta.ApiResult

/** The text slogan of the own profile. */
class SloganRepository {
    /**
     * A null sid falls back to the sid that request hands the lambda.
     */
    suspend fun modifySlogan(sid: String?, slogan: String): ApiResult<Unit?> = request { ProfileApi.get().modifySlogan(sid ?: it, slogan) }

    companion object {
        private val repository = SloganRepository()

        @JvmStatic
        fun getRepository() = repository
    }
}
