package pub.fury.platform.conf

/**
 * A gift of the platform's gift list ([platform.config.PlatformConfig.findGift]), as the backend
 * sends it: its id and title, the SVGA effect it plays, the picture the effect falls back to
 * ([iconUrl]), the small icon of the double-hit button ([icon]) and the gift panel's picture
 * ([imageUrl]). Java callers read the fields directly.
 */
class GiftSpec(
    @JvmField val id: String,
    @JvmField val title: String,
    @JvmField val svgaUrl: String? = null,
    @JvmField val iconUrl: String? = null,
    @JvmField val imageUrl: String? = null,
    @JvmField val icon: String? = null
)
