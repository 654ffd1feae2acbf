package pub.fury.im.features.user

/** One occupation in the occupation list; [selected] marks the row the user picked. */
class OccupationTypeModel(
    @JvmField val name: String? = null,
    @JvmField var selected: Boolean = false
)
