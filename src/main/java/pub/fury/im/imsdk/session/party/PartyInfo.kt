package pub.fury.im.imsdk.session.party

import java.io.Serializable

/** A party room: its title, owner, how many joined, and its red packet (0 for none). */
data class PartyInfo(
    val id: Long = 0L,
    val title: String? = null,
    val ownerId: Long = 0L,
    val memberCount: Int = 0,
    val redPacketId: Long = 0L
) : Serializable
