package pub.fury.im.features.user

import java.io.Serializable

/**
 * Another user as lists and feeds show them (Gson fills it from the backend's camelCase JSON).
 * Serializable because callers hand it to the "user" route, whose arguments go into a Bundle.
 */
data class UserInfo(
    val userId: Long = 0L,
    val name: String? = null,
    val isFollowed: Boolean = false
) : Serializable {
    val id: Long get() = userId
}
