package app.util

import pub.fury.im.domain.entity.EMessage

/** Whether the signed-in user sent this message (the one test: [isOutgoing]). */
fun EMessage.isFromSelf(): Boolean = isOutgoing()
