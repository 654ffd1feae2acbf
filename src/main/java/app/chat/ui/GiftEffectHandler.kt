package app.chat.ui

import kotlin.coroutines.Continuation
import pub.fury.platform.conf.GiftSpec

/** The gift player's effect on the page: shows or hides the gift's effect ([GiftDoubleHitCoroutine]). */
class GiftEffectHandler(completion: Continuation<*>?, private val page: ChatSessionPage) :
    suspend (Boolean, GiftSpec?, Boolean) -> Unit {
    override suspend fun invoke(show: Boolean, spec: GiftSpec?, doubleHit: Boolean) =
        GiftDoubleHitCoroutine(page).run(show, spec, doubleHit)
}
