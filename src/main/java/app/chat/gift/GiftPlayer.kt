package app.chat.gift

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import pub.fury.platform.conf.GiftSpec

/**
 * Plays the gifts of a chat one after another, with the double-hit button: each gift binds the
 * button ([onStart] with the gift and the count sent in a row), shows it ([onStop] true), plays
 * the gift's effect ([onResult] true, the gift, whether it repeats the gift just played) and hides
 * the effect again ([onResult] false). The button stays [HIT_WINDOW_MILLIS] after the last gift,
 * then hides ([onStop] false); the same gift from the same side within that time counts on.
 */
class GiftPlayer {
    var onResult: (suspend (show: Boolean, spec: GiftSpec?, doubleHit: Boolean) -> Unit)? = null
    var onStart: ((spec: GiftSpec, count: Int) -> Unit)? = null
    var onStop: ((visible: Boolean) -> Unit)? = null

    private val scope = MainScope()
    private val playing = Mutex()
    private var lastGift: String? = null
    private var lastFromSelf = false
    private var hits = 0
    private var hideJob: Job? = null

    /** Plays [count] of the gift [spec], sent by the signed-in user when [fromSelf]; returns once played. */
    suspend fun send(spec: GiftSpec, count: Int, fromSelf: Boolean) = withContext(Dispatchers.Main) {
        playing.withLock {
            hideJob?.cancel()
            val doubleHit = spec.id == lastGift && fromSelf == lastFromSelf
            hits = if (doubleHit) hits + count else count
            lastGift = spec.id
            lastFromSelf = fromSelf
            onStart?.invoke(spec, hits)
            onStop?.invoke(true)
            onResult?.invoke(true, spec, doubleHit)
            onResult?.invoke(false, null, false)
            hideJob = scope.launch {
                delay(HIT_WINDOW_MILLIS)
                endHits()
            }
        }
    }

    /** Ends the run of gifts now: the double-hit button hides; a gift playing plays out. */
    suspend fun stop() = withContext(Dispatchers.Main) {
        hideJob?.cancel()
        endHits()
    }

    private fun endHits() {
        lastGift = null
        hits = 0
        onStop?.invoke(false)
    }

    companion object {
        const val HIT_WINDOW_MILLIS = 5_000L
    }
}
