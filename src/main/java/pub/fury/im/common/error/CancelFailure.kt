package pub.fury.im.common.error

import pub.fury.lib.meta.Failure

/** The user (or a missing host) cancelled the action: nothing to report. */
class CancelFailure : Failure("cancelled")
