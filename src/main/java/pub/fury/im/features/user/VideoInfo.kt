package pub.fury.im.features.user

/** One video of a user, shown by its cover. */
class VideoInfo(val coverUrl: String? = null)
