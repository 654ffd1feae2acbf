package app.common

/** Number formats shown on buttons. */
object GlobalUtils {
    /** A count as shown: below 10000 as it is, else in 万 with one decimal ("1.2万"). */
    fun formatCount(count: Int): String =
        if (count < 10000) count.coerceAtLeast(0).toString() else String.format("%.1f万", count / 10000.0)
}
