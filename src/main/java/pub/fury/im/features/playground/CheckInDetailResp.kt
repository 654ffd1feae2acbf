package pub.fury.im.features.playground

/** The user's check-in week: one item a day, and whether today is checked in yet. */
data class CheckInDetailResp(val items: List<CheckInItem>? = null, val checkedToday: Boolean = false)

/** One day of the check-in week and its reward; [checked] once the user checked in that day. */
data class CheckInItem(val day: Int = 0, val reward: String? = null, val checked: Boolean = false)
