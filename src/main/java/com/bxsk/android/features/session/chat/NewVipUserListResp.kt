package com.bxsk.android.features.session.chat

/** The latest boys who became VIP, newest first. */
class NewVipUserListResp(val list: List<NewVipUser> = emptyList())

/** One of the latest VIP boys. */
class NewVipUser(val userId: Long, val nickname: String)
