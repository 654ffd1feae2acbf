package im.model

/** The kinds of message a chat holds. */
enum class MessageType { Text, Image, Gift, ExchangeWechat, ExchangeWechatResponse, ExchangeWechatGuide }

/** Why a chat is locked: only VIPs may write, or the other user has to say hi back first. */
enum class LockType(val value: Int) { VIP(1), HIBack(2) }
