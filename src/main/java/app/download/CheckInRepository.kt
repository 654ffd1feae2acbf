package app.download

import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.network.ApiProvider
import app.network.ApiResponse
import app.util.request
import com.bxsk.android.core.AdsItem
import com.bxsk.android.features.home.MainActivity
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import core.util.openLink
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import pub.fury.lib.meta.ApiResult
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/** The ads the backend places in the app: the chat tab's floating ad, and what its click opens. */
object CheckInRepository {
    private val scope = MainScope()

    /** The chat tab's floating ad, fetched again each time someone starts watching; null when there is none. */
    val liveData: LiveData<AdsItem?> = object : MutableLiveData<AdsItem?>() {
        override fun onActive() {
            scope.launch {
                val ad = request { sid -> AdsApi.get().fab(sid) }
                if (ad is ApiResult.Success) value = ad.data
            }
        }
    }

    /** The discover tab's banner ads, fetched again each time someone starts watching. */
    val bannerLiveData: LiveData<List<AdsItem>> = object : MutableLiveData<List<AdsItem>>() {
        override fun onActive() {
            scope.launch {
                val ads = request { sid -> AdsApi.get().banners(sid) }
                if (ads is ApiResult.Success) value = ads.data.orEmpty()
            }
        }
    }

    /** Opens an ad's [link] over [activity]: an http(s) link in the web page, any other text as a route. */
    fun openAd(activity: MainActivity?, link: String?) {
        activity?.router?.let { openLink(it, link) }
    }

    /** Opens the floating ad's [link] over [activity]. */
    fun handleAdClick(activity: MainActivity?, link: String?) = openAd(activity, link)

    /** Swings [view] again and again, to draw the eye to a floating ad; stop it with the answer's stop(). */
    fun startFabAnimation(view: View): YoYo.YoYoString =
        YoYo.with(Techniques.Swing).duration(1500).repeat(YoYo.INFINITE).playOn(view)
}

/** The backend's ad endpoints. */
internal interface AdsApi {
    @FormUrlEncoded
    @POST("ads/titan/fab")
    fun fab(@Field("sid") sid: String): Call<ApiResponse<AdsItem?>>

    @FormUrlEncoded
    @POST("ads/titan/banners")
    fun banners(@Field("sid") sid: String): Call<ApiResponse<List<AdsItem>?>>

    companion object {
        suspend fun get(): AdsApi = ApiProvider.DEFAULT.service(AdsApi::class.java)
    }
}
