package app.chat.ui

import android.os.Bundle
import im.Im
import pb.Conversation
import pub.fury.im.domain.entity.EChat
import pub.fury.im.domain.entity.EUser

/**
 * The session page's arguments from a route's: `chat` as the EChat the page reads, whether it came
 * as one or (the `/home@chat/session` route) as a pb Conversation.Chat's bytes, which name the
 * chat's other user: their chat of the chat list.
 */
fun chatSessionArgs(args: Bundle): Bundle {
    val bytes = args.getByteArray("chat") ?: return args
    val user = Conversation.Chat.parseFrom(bytes).user
    val chat = Im.chats().list.value?.firstOrNull { it.user.userId == user.userId }
        ?: EChat(0L, EUser(user.userId, isVip = user.isVip))
    return Bundle(args).apply { putParcelable("chat", chat) }
}
