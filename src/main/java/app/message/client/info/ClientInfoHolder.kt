package app.message.client.info

/** Which client this is, as the backend's links want it told; the start fills it. */
object ClientInfoHolder {
    var clientInfo: ClientInfo? = null
}

class ClientInfo(val id: String, val version: String)
