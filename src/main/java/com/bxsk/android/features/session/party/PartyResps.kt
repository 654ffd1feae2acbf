package com.bxsk.android.features.session.party

import pub.fury.im.features.user.UserInfo
import pub.fury.im.imsdk.session.party.PartyInfo

/** The backend's answers for party rooms (Gson fills them from its camelCase JSON). */
class PartyListResp(val list: List<PartyInfo>? = null)

class PartyMemberListResp(val list: List<UserInfo>? = null, val isEnd: Boolean = true)

/** What the signed-in user got from a red packet. */
class RedPacketOpenResp(val amount: Int = 0)

class RedPacketDetailResp(val id: Long = 0, val amount: Int = 0, val count: Int = 0, val opened: List<TopItem>? = null)

/** One place of a top list, or one opening of a red packet: the user and the amount. */
class TopItem(val userInfo: UserInfo? = null, val value: Int = 0)

class TopListResp(val list: List<TopItem>? = null)
