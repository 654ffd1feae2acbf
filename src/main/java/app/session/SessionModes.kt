package app.session

import platform.config.PlatformConfig

/** The mode the chat sessions run in, from the platform settings: 2 lets users exchange WeChat ids. */
object SessionModes {
    const val REVIEW = 0
    const val WECHAT_HIDDEN = 1
    const val EXCHANGE = 2

    fun mode(): Int = when {
        PlatformConfig.isReviewMode() -> REVIEW
        PlatformConfig.isWeChatHidden() -> WECHAT_HIDDEN
        else -> EXCHANGE
    }
}
