package pub.fury.im.domain.entity

import android.os.Parcel
import android.os.Parcelable
import app.account.UserSession
import com.google.gson.Gson
import im.model.LockType
import im.model.MessageType

/** A user as chats and messages show them. */
data class EUser(
    val userId: Long,
    @JvmField val nickname: String? = null,
    val avatar: String? = null,
    val remark: String? = null,
    val isVip: Boolean = false,
    val blocked: Boolean = false,
    val humanVerified: Boolean = false,
    val realNameVerified: Boolean = false,
    val online: Boolean = false
) {
    val id: Long get() = userId
}

/** Whether a chat is locked for the signed-in user, why, and what unlocks it. */
data class LockInfo(val locked: Boolean, val msg: String?, val type: LockType)

/** A chat with one other user, as the chat list and the session page show it. */
data class EChat(
    val id: Long,
    val user: EUser,
    val lockInfo: LockInfo? = null,
    val top: Boolean = false,
    val accepted: Boolean = true,
    val lastMessage: String? = null,
    val updateTime: Long = 0L
) : Parcelable {
    val title: String get() = user.remark ?: user.nickname ?: user.userId.toString()

    fun otherUser(): EUser = user

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(Gson().toJson(this))

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<EChat> {
            override fun createFromParcel(source: Parcel): EChat = Gson().fromJson(source.readString(), EChat::class.java)

            override fun newArray(size: Int): Array<EChat?> = arrayOfNulls(size)
        }
    }
}

/** A gift as a message carries it. */
data class GiftContent(val giftId: String?, val giftNum: Long, val source: String)

/** What a message says: text, a gift, or a protocol message's bytes (Base64) for the other kinds. */
data class MessageContent(
    val type: MessageType,
    val text: String? = null,
    val gift: GiftContent? = null,
    val payload: String? = null
)

/** One message of a chat. */
data class EMessage(
    val id: Long,
    val chatId: Long,
    val fromUserId: Long,
    val content: MessageContent,
    val sendTime: Long,
    val status: Int = STATUS_SENT
) {
    val type: MessageType get() = content.type

    val kind: MessageType get() = content.type

    /** Sent by the signed-in user. */
    val self: Boolean get() = fromUserId == UserSession.currentUserId()

    companion object {
        const val STATUS_SENT = 0
        const val STATUS_FAILED = 1

        /** A request (a WeChat exchange, a gift asked for) that its addressee agreed to. */
        const val STATUS_AGREED = 2
    }
}
