package stubs.backend

import java.util.WeakHashMap

/** One user's profile as the profile edit page saves it; [hobbies] are option ids. */
class Profile(val userId: Long) {
    var avatar = pictureUrl(userId)
    var height: String? = null
    var weight: String? = null
    var education: String? = null
    var annualIncome: String? = null
    var astrology: String? = null
    var occupation: String? = null
    var city: String? = null
    var signature: String? = null
    var hometown: String? = null
    var birthday: String? = null
    var emotionStatus: String? = null
    var hobbies = mutableListOf(1L)
    var slogan = "你好，很高兴认识你"
    var voiceUrl = "https://audio.example/slogan/$userId.aac"
    var voiceText = "听听我的声音"
    val answers = mutableListOf("", "")
    var avatarAuth: Int? = 1
    var videoAuth = 0
}

/** The profiles of one backend state, made on first use; the hobby options and the emotion questions. */
class ProfileState {
    val profiles = mutableMapOf<Long, Profile>()
    val hobbyOptions = listOf(1L to "旅行", 2L to "音乐", 3L to "电影", 4L to "美食")
    val questions = listOf("理想的约会是怎样的？", "你最看重另一半的什么？")
}

private val profileStates = WeakHashMap<State, ProfileState>()

val State.profileState: ProfileState get() = synchronized(profileStates) { profileStates.getOrPut(this) { ProfileState() } }

fun State.profileOf(sid: String): Profile = userOf(sid).let { u -> profileState.profiles.getOrPut(u.userId) { Profile(u.userId) } }

/** The profile edit page: the profile, hobbies, emotion Q&A, slogan and voice slogan. */
fun profileRoutes(backend: Backend) = with(backend) {
    fun hobby(id: Long) = mapOf("id" to id, "name" to state.profileState.hobbyOptions.first { it.first == id }.second)
    fun qa(p: Profile) = state.profileState.questions.mapIndexed { i, q -> mapOf("question" to q, "answer" to p.answers[i]) }
    route("user/titan/profile") { form ->
        val p = state.profileOf(form["sid"])
        val u = state.user(p.userId)
        mapOf(
            "userInfo" to mapOf(
                "userId" to u.userId, "nickname" to u.nickname, "sex" to u.sex, "avatar" to p.avatar, "height" to p.height,
                "weight" to p.weight, "education" to p.education, "annualIncome" to p.annualIncome, "astrology" to p.astrology,
                "occupation" to p.occupation, "city" to p.city, "signature" to p.signature,
                "hometown" to p.hometown, "birthday" to p.birthday, "emotionStatus" to p.emotionStatus,
                "content" to p.voiceText, "audioUrl" to p.voiceUrl, "hobbies" to p.hobbies.map(::hobby)
            ),
            "photos" to emptyList<Any>(),
            "hobbies" to state.profileState.hobbyOptions.map { hobby(it.first) },
            "extras" to mapOf("emotionQa" to qa(p)),
            "authStatus" to mapOf("avatarAuth" to p.avatarAuth?.let { mapOf("status" to it) }, "videoAuth" to mapOf("status" to p.videoAuth))
        )
    }
    route("user/titan/voice_slogan") { form ->
        val p = state.profileOf(form["sid"])
        mapOf("slogan" to mapOf("text" to p.slogan), "userInfo" to mapOf("cloudUrl" to p.voiceUrl, "slogan" to p.voiceText))
    }
    route("user/titan/hobbies/save") { form ->
        state.profileOf(form["sid"]).hobbies = form["hobbies"].split(',').filter { it.isNotBlank() }.map { it.toLong() }
            .onEach { id -> if (state.profileState.hobbyOptions.none { it.first == id }) throw Refused(2, "没有这个爱好") }.toMutableList()
        null
    }
    route("user/titan/profile/update") { form ->
        val p = state.profileOf(form["sid"])
        val name = form["nickname"].trim()
        if (name.isEmpty()) throw Refused(2, "昵称不能为空")
        val u = state.user(p.userId)
        state.users[state.users.indexOf(u)] = u.copy(nickname = name, avatar = form.opt("avatar") ?: u.avatar)
        p.occupation = form.opt("occupation"); p.city = form.opt("city"); p.signature = form.opt("signature")
        p.hometown = form.opt("hometown"); p.birthday = form.opt("birthday"); p.emotionStatus = form.opt("emotion_status")
        p.height = form.opt("height"); p.weight = form.opt("weight"); p.education = form.opt("education")
        p.annualIncome = form.opt("annual_income"); p.astrology = form.opt("astrology"); p.avatar = form.opt("avatar") ?: p.avatar
        null
    }
    route("user/titan/emotion_qa") { form -> qa(state.profileOf(form["sid"])) }
    route("user/titan/emotion_qa/save") { form ->
        val p = state.profileOf(form["sid"])
        form["answers"].split('\n').take(p.answers.size).forEachIndexed { i, a -> p.answers[i] = a }
        null
    }
    route("user/titan/slogan/modify") { form ->
        val text = form["slogan"].trim()
        if (text.isEmpty()) throw Refused(2, "签名不能为空")
        state.profileOf(form["sid"]).slogan = text
        null
    }
}
