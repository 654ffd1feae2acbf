package pub.fury.im.features.user

/** One photo of a user's album: the address of its picture. */
class PhotoInfo(val url: String? = null)
