package im.model

/**
 * The kinds of message a chat holds; also a gift asked for ([RequestGift]), a user's card ([NameCard]),
 * the astrology-match tip ([AstrologyTip]) and what a recalled message becomes ([Recalled]).
 */
enum class MessageType { Text, Image, Gift, ExchangeWechat, ExchangeWechatResponse, ExchangeWechatGuide, RequestGift, NameCard, AstrologyTip, Recalled }

/** Why a chat is locked: only VIPs may write, or the other user has to say hi back first. */
enum class LockType(val value: Int) { VIP(1), HIBack(2) }
