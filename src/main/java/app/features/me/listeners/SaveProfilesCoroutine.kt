package app.features.me.listeners

import core.network.api.service.user.SloganRepository
import pub.fury.im.features.user.UserInfoRich
import pub.fury.lib.meta.ApiResult

class SaveProfilesCoroutine(
    private val nickname: String?,
    private val signature: String?,
    private val hometown: String?,
    private val occupation: String?,
    private val gender: Int,
    private val birthday: String?,
    private val emotionStatus: String?,
    private val hobbies: String?,
    private val rich: UserInfoRich?,
    private val city: String?
) {
    /**
     * Arguments are positional and must follow updateProfile's order; fields this class doesn't
     * hold come from [rich], the page's edited copy with the picks.
     */
    suspend operator fun invoke(id: String?): ApiResult<*> {
        return SloganRepository.getInstance().updateProfile(
            id,
            nickname,
            gender,
            city,
            signature,
            rich?.avatar,
            rich?.height,
            rich?.weight,
            hometown,
            occupation,
            rich?.education,
            rich?.annualIncome,
            rich?.astrology,
            birthday,
            hobbies,
            emotionStatus
        )
    }
}
