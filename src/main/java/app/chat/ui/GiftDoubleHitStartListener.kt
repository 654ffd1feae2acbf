package app.chat.ui

import kotlin.jvm.internal.Ref
import pub.fury.platform.conf.GiftSpec

// Records when the SVGA animation has been loaded
class GiftDoubleHitStartListener(private val startTime: Ref.LongRef, private val spec: GiftSpec?) : Function1<Any?, Unit> {
    override fun invoke(entity: Any?) {
        // Marks the moment the playback callback measures elapsed time from.
        startTime.element = System.currentTimeMillis()
    }
}
