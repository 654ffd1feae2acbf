/*
 * Passes the gift to the page's session callbacks, if they are set; count.toInt() wraps values
 * beyond Int range.
 */
package app.chat.ui

import app.util.isFromSelf
import pub.fury.im.domain.entity.EMessage
import pub.fury.platform.conf.GiftSpec

suspend fun sendGiftMessage(page: ChatSessionPage, gift: GiftSpec, count: Long, message: EMessage) {
    page.sessionCallbacks?.send(gift, count.toInt(), message.isFromSelf())
}
