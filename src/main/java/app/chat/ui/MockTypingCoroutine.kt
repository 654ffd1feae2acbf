/*
 * Suspends for a random 800 to 2999 ms, the upper bound being exclusive.
 */
package app.chat.ui

import kotlinx.coroutines.delay
import kotlin.random.Random

suspend fun mockTypingStatus() {
    delay(Random.nextLong(800, 3000))
}
