package app.features.me.listeners

import app.slogan.SloganRepository

/**
 * The slogan is fixed when the job is built; each invoke sends it with the given text.
 */
class ModifySloganJob constructor(private val slogan: String) {
    suspend operator fun invoke(text: String?): Any? {
        return SloganRepository.getRepository().modifySlogan(text, slogan)
    }
}
