package pub.fury.im.imsdk.impl

import pub.fury.lib.meta.Failure

/** The server no longer knows the chat or room: the page showing it closes. */
class ChatInvalidFailure(val msg: String?, code: Int) : Failure(msg, code)
