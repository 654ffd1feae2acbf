package stubs.backend

/** What the chat list shows above the chats: entries, search keywords, broadcasts. */
fun chatListRoutes(backend: Backend) = with(backend) {
    route("im/chat/top_items") {
        listOf(
            mapOf("title" to "系统通知", "link" to "notice", "serviceId" to "system"),
            mapOf("title" to "谁看过我", "link" to "visitors", "serviceId" to "visitor")
        )
    }
    route("sns/titan/keywords") { listOf(mapOf("keyWord" to "同城"), mapOf("keyWord" to "交友")) }
    route("sns/titan/broadcasts") { listOf(mapOf("text" to "阿杰 开通了会员", "remaining" to 5)) }
}
