package platform.config

/** What the backend's platform settings switch on or off; the start fills it. */
object PlatformConfig {
    @JvmStatic var reviewMode = false
    @JvmStatic var weChatHidden = false
    var teenagerMode: TeenagerModeConf? = null
    var locationPrompt = true

    @JvmStatic
    fun isReviewMode(): Boolean = reviewMode

    @JvmStatic
    fun isWeChatHidden(): Boolean = weChatHidden

    fun locationPromptDisabled(): Boolean = !locationPrompt
}

class TeenagerModeConf(val enabled: Boolean)
