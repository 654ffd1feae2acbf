package app.download

import com.bxsk.android.core.LayoutConf
import core.base.network.request.ApiResponse
import core.base.network.request.MultiHostRequestProvider
import kotlinx.coroutines.delay
import m0.d
import m0.n0.c
import m0.n0.e
import m0.n0.m

interface LayoutConfApi {

    companion object {
        lateinit var DEFAULT: LayoutConfApi

        /**
         * DEFAULT is built lazily, polling every 50 ms until the provider reports isInit. It
         * suspends for as long as that stays false.
         */
        suspend fun default(): LayoutConfApi {
            if (!::DEFAULT.isInitialized) {
                var provider = MultiHostRequestProvider.default
                while (!provider.isInit) {
                    delay(50)
                }
                DEFAULT = provider.requestBuilder.b(LayoutConfApi::class.java)
            }
            return DEFAULT
        }
    }

    @e
    @m("profile/titan/layout")
    fun fetchLayoutConf(@c("sid") sid: String): d<ApiResponse<LayoutConf>>
}
