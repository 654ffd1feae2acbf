package stubs.backend

import java.util.WeakHashMap

/** A party room: who joined it (in order), and whether it still runs. */
class Party(val id: Long, var title: String, val ownerId: Long, val members: MutableSet<Long>, var redPacketId: Long = 0L, var valid: Boolean = true)

/** A gift given in a party: the top lists sum these, by giver ("wealth") and by receiver ("rank"). */
class PartyGift(val partyId: Long, val from: Long, val to: Long, val value: Int)

/** A red packet: [amount] coins in [count] equal shares; each user opens it once. */
class RedPacket(val id: Long, val amount: Int, val count: Int, val opened: MutableMap<Long, Int> = linkedMapOf())

/** The parties of one backend state, with their gifts, red packets, reports and invitations. */
class PartyState {
    val parties = mutableListOf(
        Party(1, "小雨的派对", 1001, linkedSetOf(1001L, 1004L), redPacketId = 1),
        Party(2, "阿杰的派对", 1002, linkedSetOf(1002L))
    )
    val gifts = mutableListOf(PartyGift(1, 1004, 1001, 99), PartyGift(1, 1002, 1001, 520), PartyGift(1, 1004, 1002, 10))
    val redPackets = mutableListOf(RedPacket(1, 100, 2))
    /** Reports as (party, reporter, reported). */
    val reports = mutableListOf<Triple<Long, Long, Long>>()
    /** Invitations as (from, to). */
    val invites = mutableListOf<Pair<Long, Long>>()
}

private val partyStates = WeakHashMap<State, PartyState>()

/** The parties of [State]; made on first use. */
val State.partyState: PartyState get() = synchronized(partyStates) { partyStates.getOrPut(this) { PartyState() } }

private const val MEMBER_PAGE_SIZE = 10

/** Party rooms: the list, a room's detail (joining it) and members, top lists, red packets, reports and invitations. */
fun partyRoutes(backend: Backend) = with(backend) {
    fun party(form: Form) = state.partyState.parties.firstOrNull { it.id == form.long("party_id") } ?: throw Refused(2, "派对不存在")
    fun info(p: Party) = mapOf("id" to p.id, "title" to p.title, "ownerId" to p.ownerId, "memberCount" to p.members.size, "redPacketId" to p.redPacketId)
    fun userInfo(id: Long) = state.user(id).let { mapOf("userId" to it.userId, "name" to it.nickname) }
    fun redPacket(form: Form) = state.partyState.redPackets.firstOrNull { it.id == form.long("red_packet_id") } ?: throw Refused(2, "红包不存在")
    route("party/list") { mapOf("list" to state.partyState.parties.filter { it.valid }.map(::info)) }
    route("party/detail") { form ->
        val p = party(form)
        if (!p.valid) throw Refused(4004, "派对已结束")
        p.members += state.userOf(form["sid"]).userId
        info(p)
    }
    route("party/members") { form ->
        val sex = form.int("sex")
        val all = party(form).members.filter { sex == 0 || state.user(it).sex == sex }
        val page = form.int("page").coerceAtLeast(1)
        mapOf("list" to all.drop((page - 1) * MEMBER_PAGE_SIZE).take(MEMBER_PAGE_SIZE).map(::userInfo), "isEnd" to (page * MEMBER_PAGE_SIZE >= all.size))
    }
    route("party/top") { form ->
        val p = party(form)
        val by: (PartyGift) -> Long = when (form["type"]) { "wealth" -> { g -> g.from }; "rank" -> { g -> g.to }; else -> throw Refused(1, "no list ${form["type"]}") }
        val sums = state.partyState.gifts.filter { it.partyId == p.id }.groupBy(by).mapValues { (_, g) -> g.sumOf { it.value } }
        mapOf("list" to sums.entries.sortedByDescending { it.value }.take(form.int("number")).map { mapOf("userInfo" to userInfo(it.key), "value" to it.value) })
    }
    route("account/red_packet/open") { form ->
        val me = state.userOf(form["sid"]).userId
        val packet = redPacket(form)
        if (me in packet.opened) throw Refused(2, "你已经抢过这个红包了")
        if (packet.opened.size >= packet.count) throw Refused(2, "红包已被抢完")
        packet.opened[me] = packet.amount / packet.count
        mapOf("amount" to packet.opened[me])
    }
    route("account/red_packet/detail") { form ->
        val packet = redPacket(form)
        mapOf("id" to packet.id, "amount" to packet.amount, "count" to packet.count,
            "opened" to packet.opened.map { (user, amount) -> mapOf("userInfo" to userInfo(user), "value" to amount) })
    }
    route("party/report") { form ->
        state.partyState.reports += Triple(party(form).id, state.userOf(form["sid"]).userId, state.user(form.long("user_id")).userId)
        null
    }
    route("user/titan/invite") { form ->
        state.partyState.invites += state.userOf(form["sid"]).userId to state.user(form.long("user_id")).userId
        null
    }
}
