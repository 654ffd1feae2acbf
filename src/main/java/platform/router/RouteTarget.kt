package platform.router

/** A page that a route opens by itself, outside the home tabs. */
interface RouteTarget
