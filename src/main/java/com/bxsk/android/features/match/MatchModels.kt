package com.bxsk.android.features.match

import pub.fury.im.features.user.CityUserInfo
import pub.fury.im.features.user.UserInfo
import pub.fury.im.features.user.UsersPage

/** The user a voice or video match found; null when nobody is there. */
data class MatchUserResp(val user: CityUserInfo? = null, val numberOfTimes: Int = 0)

/** A match of mine: whom, voice or video, when. */
data class MatchRecord(val user: UserInfo, val type: String, val time: Long)

data class MatchHistoryResp(val list: List<MatchRecord>? = null, val isEnd: Boolean = true)

/** A line of the match broadcast: someone just matched. */
data class MatchDanmu(val userId: Long, val text: String)

data class VoiceMatchDanmuListResp(val list: List<MatchDanmu>? = null)

data class VideoMatchDanmuListResp(val list: List<MatchDanmu>? = null)

/** Who likes me, and whether I like them back. */
data class MatchLikeResp(override val list: List<CityUserInfo>? = null, override val isEnd: Boolean = true) : UsersPage

data class HumanMatchResp(override val list: List<CityUserInfo>? = null, override val isEnd: Boolean = true) : UsersPage

/** A card at the top of the match page: its title and the route it opens. */
data class HeaderItemModel(val title: String, val route: String)
