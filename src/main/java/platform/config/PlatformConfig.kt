package platform.config

import app.network.ApiProvider
import app.network.ApiResponse
import app.util.request
import pub.fury.lib.meta.ApiResult
import pub.fury.platform.conf.GiftSpec
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/** What the backend's platform settings switch on or off; the start [load]s them. */
object PlatformConfig {
    @JvmStatic var reviewMode = false
    @JvmStatic var weChatHidden = false
    var teenagerMode: TeenagerModeConf? = null
    var locationPrompt = true
    var customerServiceNumber = ""

    @JvmStatic
    fun isReviewMode(): Boolean = reviewMode

    @JvmStatic
    fun isWeChatHidden(): Boolean = weChatHidden

    fun locationPromptDisabled(): Boolean = !locationPrompt

    /** The platform's gift list, as [loadGifts] last fetched it. */
    @Volatile
    var gifts: List<GiftSpec> = emptyList()
        private set

    /** The gift of the list with [id]; null for an empty id or one the list lacks. */
    @JvmStatic
    fun findGift(id: String?): GiftSpec? = if (id.isNullOrEmpty()) null else gifts.firstOrNull { it.id == id }

    /** Fetches the gift list from the backend and keeps it. */
    suspend fun loadGifts(): ApiResult<List<GiftSpec>> =
        request { sid -> PlatformApi.get().gifts(sid) }.onSuccess { gifts = it }

    /** Takes the settings the backend gives. */
    suspend fun load() {
        request { sid -> PlatformApi.get().conf(sid) }.onSuccess {
            reviewMode = it.reviewMode
            weChatHidden = it.weChatHidden
            teenagerMode = it.teenagerMode
            locationPrompt = it.locationPrompt
            customerServiceNumber = it.customerServiceNumber
        }
        loadGifts()
    }
}

/** The platform settings as the backend sends them. */
class PlatformConf(
    val reviewMode: Boolean,
    val weChatHidden: Boolean,
    val teenagerMode: TeenagerModeConf?,
    val locationPrompt: Boolean,
    val customerServiceNumber: String
)

interface PlatformApi {
    @FormUrlEncoded
    @POST("platform/titan/conf")
    fun conf(@Field("sid") sid: String): Call<ApiResponse<PlatformConf>>

    @FormUrlEncoded
    @POST("platform/titan/gifts")
    fun gifts(@Field("sid") sid: String): Call<ApiResponse<List<GiftSpec>>>

    companion object {
        fun get(): PlatformApi = ApiProvider.DEFAULT.retrofit().create(PlatformApi::class.java)
    }
}

class TeenagerModeConf(val enabled: Boolean)
