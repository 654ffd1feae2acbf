package base.core.ui.page

/** One segment of a route that a page hands on to its child pages, with the route's arguments. */
class NavigationStack<T>(val path: String, val args: T? = null)
