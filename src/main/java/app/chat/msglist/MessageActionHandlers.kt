package app.chat.msglist

import app.account.UserSession
import app.core.AppPrefs
import app.core.Prefs
import platform.config.PlatformConfig

/**
 * The signed-in user's chat switches the session reads: whether the "typing…" hint may be played,
 * when the user last exchanged WeChat, and whether WeChat exchange is open.
 */
class MessageActionHandlers private constructor() {
    private fun prefs(): Prefs? = UserSession.currentUserId()?.let { AppPrefs.of(it) }

    /** The user turned the played "typing…" hint off. */
    fun isMockTypingDisabled(): Boolean = prefs()?.getBoolean(KEY_MOCK_TYPING_DISABLED, false) ?: false

    /** When the user last exchanged WeChat in a chat (ms); 0 when never. */
    fun lastExchangeTime(): Long? = prefs()?.getLong(KEY_LAST_EXCHANGE_TIME, 0L) ?: 0L

    /** [EXCHANGE_OPEN] while the platform offers WeChat exchange, else [EXCHANGE_CLOSED]. */
    fun exchangeState(): Int =
        if (PlatformConfig.isReviewMode() || PlatformConfig.isWeChatHidden()) EXCHANGE_CLOSED else EXCHANGE_OPEN

    companion object {
        const val EXCHANGE_CLOSED = 0
        const val EXCHANGE_OPEN = 2
        private const val KEY_MOCK_TYPING_DISABLED = "mock_typing_disabled"
        private const val KEY_LAST_EXCHANGE_TIME = "last_exchange_time"

        val instance = MessageActionHandlers()
    }
}
