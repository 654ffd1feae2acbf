package app.chat.session.tasks

import pb.Conversation
import pub.fury.platform.conf.GiftSpec

/**
 * sendingCount is cut to Int. The result is null when giftSender is null.
 */
suspend fun ChatSessionPage.showGift(
    spec: GiftSpec, sendingCount: Long, message: Conversation.ChatMessage
) = giftSender?.show(spec, sendingCount.toInt(), message.isMe)
