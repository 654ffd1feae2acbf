/*
 * Models for the own profile as the backend returns it. TitanProfileResp groups the user, photos,
 * hobbies, emotion Q&A extras and the review state. TitanUser.toRich copies part of the user into
 * the UserInfoRich that the pickers edit. The voice slogan classes carry the recorded audio link
 * and the text read in it. Apart from the profile and slogan wrappers, every field has a default,
 * so these can be built with few or no arguments.
 */
package com.bxsk.android.features.me

import pub.fury.im.features.user.PhotoInfo
import pub.fury.im.features.user.UserInfoRich

/** The own profile as the profile edit page loads it. */
class TitanProfileResp(
    val userInfo: TitanUser,
    val photos: List<PhotoInfo>? = null,
    val hobbies: List<Hobby>? = null,
    val extras: ProfileExtras = ProfileExtras(),
    val authStatus: AuthStatusInfo? = null
)

/**
 * toRich carries only the id, avatar, weight, height, education, occupation, astrology and annual
 * income. The nickname, city, birthday, signature and other fields stay behind.
 */
class TitanUser(
    val userId: Long = 0L,
    val nickname: String? = null,
    val sex: Int = 0,
    val avatar: String? = null,
    val height: String? = null,
    val weight: String? = null,
    val education: String? = null,
    val occupation: String? = null,
    val astrology: String? = null,
    val annualIncome: String? = null,
    val city: String? = null,
    val signature: String? = null,
    val hometown: String? = null,
    val birthday: String? = null,
    val emotionStatus: String? = null,
    val content: String? = null,
    val audioUrl: String? = null,
    val hobbies: List<Hobby>? = null
) {
    /** The editable copy the pickers change. */
    fun toRich() = UserInfoRich(userId = userId, avatar = avatar, weight = weight, height = height, education = education,
        occupation = occupation, astrology = astrology, annualIncome = annualIncome)
}

/**
 * A hobby's id and display name. Both default to empty values, 0 and null.
 */
class Hobby(val id: Long = 0L, val name: String? = null)

class ProfileExtras(val emotionQa: List<EmotionQa>? = null)

class EmotionQa(val question: String? = null, val answer: String? = null)

/** The recorded slogan: its audio and the text read in it. */
data class VoiceSloganInfo(val audioUrl: String?, val content: String?)

class VoiceSloganResp(val slogan: SloganText, val userInfo: VoiceSloganUser)

class SloganText(val text: String? = null)

class VoiceSloganUser(val cloudUrl: String? = null, val slogan: String? = null)

/** Review states of the avatar and the video: 1 passed, -1 failed, 2 auditing, 0 none. */
class AuthStatusInfo(@JvmField val avatarAuth: AuthItemInfo? = null, @JvmField val videoAuth: VideoAuthInfo? = null)

/**
 * isFailed is true only for -1 and isAuditing only for 2. Both are false for the default 0 and for
 * 1 (passed).
 */
class AuthItemInfo(val status: Int = 0) {
    fun isFailed() = status == -1
    fun isAuditing() = status == 2
}

/**
 * The video state can be checked only for auditing. The failed check exists only on the avatar.
 */
class VideoAuthInfo(val status: Int = 0) {
    fun isAuditing() = status == 2
}
