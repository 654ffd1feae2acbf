package pub.fury.platform.conf

/** What an uploaded file is for; the backend files it under [value]. */
enum class UploadType(val value: String) {
    FEED("feed"),
    REPORT("report"),
    AVATAR("avatar"),
}
