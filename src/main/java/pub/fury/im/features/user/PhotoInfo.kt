package pub.fury.im.features.user

/** One photo of a user's album; the code only counts them. */
class PhotoInfo
