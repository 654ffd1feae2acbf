package app.discover.reward.state

import app.core.AppPrefs

/** Whether the signed-in user has had the reward for publishing a feed. */
object FeedRewardStore {
    private const val KEY = "feed_reward_received"

    fun hasReceived(): Boolean = AppPrefs.prefs().getBoolean(KEY, false)

    fun markReceived() = AppPrefs.prefs().putBoolean(KEY, true)
}
