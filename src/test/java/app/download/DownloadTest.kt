/*
 * Runs the file download coroutine against the backend's files route and checks the bytes written,
 * the progress callbacks and the error for a missing file. The backend is reset for each test
 * instance and its URL is set as app.api.base before any test body runs; both tests download to
 * the same file in the app's cache directory.
 */
package app.download

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import pub.fury.lib.meta.ApiResult
import stubs.backend.Backend
import stubs.backend.UPDATE_PACKAGE
import java.io.File

/** The update download with its progress, from the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class DownloadTest {
    private val backend = Backend.shared.reset().also { System.setProperty("app.api.base", it.url) }
    private val path = File(RuntimeEnvironment.getApplication().cacheDir, "update.apk").path

    @Test
    fun downloadsTheUpdateAndReportsItsLastPercent() = runBlocking {
        // Leaves stale content at the target path, so the byte comparison only passes if the
        // download replaces it rather than keeping or appending to it.
        File(path).writeText("an older download")
        val progress = mutableListOf<Int>()
        val result = FileDownloadCoroutine(FileDownloadV2(), { progress += it }, backend.url + "files/app-update.apk", path).download()
        assertArrayEquals(UPDATE_PACKAGE, ((result as ApiResult.Success).data).readBytes())
        assertEquals(100, progress.last())
        // Progress must never go down: comparing the list with its sorted copy fails on any drop,
        // e.g. 10, 60, 40, 100.
        assertEquals(progress.sorted(), progress)
    }

    @Test
    fun aMissingFileIsAnError() = runBlocking {
        // No progress callback is passed here, so the download runs without reporting.
        val result = FileDownloadCoroutine(FileDownloadV2(), null, backend.url + "files/none.apk", path).download()
        assertTrue(result is ApiResult.Error)
    }
}
