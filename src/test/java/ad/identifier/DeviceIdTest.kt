/*
 * Checks both lookups of AdIdCache under Robolectric's application. The ad id is read through a
 * suspend call wrapped in runBlocking. The OAID goes through a callback that this test reads back
 * as soon as fetchOaid returns.
 */
package ad.identifier

import com.bun.miitmdid.core.MdidSdkHelper
import com.bun.miitmdid.interfaces.IdSupplier
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import pub.fury.lib.meta.ApiResult

/** The device ids: without Play services the advertising id falls back; the OAID service is not supported here. */
@RunWith(RobolectricTestRunner::class)
class DeviceIdTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun withoutPlayServicesTheAdIdFallsBackAndIsKept() = runBlocking {
        val id = AdIdCache.getAdId(context)
        assertEquals("AdIdResp(adId=unknown, doNotTrack=false)", id.toString())
        // assertSame, not equals: a second call must hand back the same cached object rather than
        // look the id up again.
        assertSame(id, AdIdCache.getAdId(context))
    }

    @Test
    fun theOaidServiceAnswersNotSupported() {
        var answer: ApiResult<IdSupplier>? = null
        val code = AdIdCache.fetchOaid(context) { answer = it }
        // The return code and the callback agree: the call reports the device as not supported,
        // yet still delivers a Success whose supplier says isSupported is false.
        assertEquals(MdidSdkHelper.INIT_ERROR_DEVICE_NOSUPPORT, code)
        assertFalse((answer as ApiResult.Success).data.isSupported)
    }
}
