package pub.fury.im.features.user

/** A user in a match list: how far away (km, null when either side sent no location) and whether I like them. */
data class CityUserInfo(val userInfo: UserInfo, val distance: Double? = null, val liked: Boolean = false)

/** One page of users in a match list. */
interface UsersPage {
    val list: List<CityUserInfo>?
    val isEnd: Boolean
}

/** A page of the same-city, recommend or radar users. */
data class CityUserInfoPageResp(override val list: List<CityUserInfo>? = null, override val isEnd: Boolean = true) : UsersPage
