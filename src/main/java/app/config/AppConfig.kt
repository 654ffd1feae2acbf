package app.config

/**
 * The app's debug and log switches. All follow one setting, the system property `app.debug`,
 * read again by [ensureInit].
 */
object AppConfig {
    @JvmField var debug = false
    @JvmField var isDebug = false
    @JvmField var debugErrors = false
    @JvmField var debugOaid = false
    @JvmField var enableLog = false
    @JvmField var enableDebugLog = false
    @JvmField var logDebug = false
    @JvmField var logError = false

    init {
        ensureInit()
    }

    @JvmStatic
    fun ensureInit() {
        val on = System.getProperty("app.debug") == "true"
        debug = on; isDebug = on; debugErrors = on; debugOaid = on
        enableLog = on; enableDebugLog = on; logDebug = on; logError = on
    }
}
