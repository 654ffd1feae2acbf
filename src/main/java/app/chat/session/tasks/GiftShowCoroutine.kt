/*
 * Passes the gift spec, the count narrowed to Int and the message's isMe flag to
 * sessionCallbacks.send; the result is null when there are no callbacks.
 */
package app.chat.session.tasks

import app.chat.ui.ChatSessionPage
import pb.Conversation
import pub.fury.platform.conf.GiftSpec

suspend fun ChatSessionPage.showGift(
    spec: GiftSpec, sendingCount: Long, message: Conversation.ChatMessage
) = sessionCallbacks?.send(spec, sendingCount.toInt(), message.isMe)
