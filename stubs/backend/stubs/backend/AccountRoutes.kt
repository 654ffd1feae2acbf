package stubs.backend

import java.util.UUID

/** Sign-in and the signed-in user's own account. */
fun accountRoutes(backend: Backend) = with(backend) {
    // The WeChat code stands for the WeChat account here: it is the account's open id.
    route("account/titan/wechat_login") { form ->
        val user = state.userForWeChat(form["code"])
        val sid = UUID.randomUUID().toString()
        state.sessions[sid] = user.userId
        mapOf("userId" to user.userId, "sid" to sid)
    }
    route("user/titan/me") { form -> state.userOf(form["sid"]) }
}
