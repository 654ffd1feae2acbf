/*
 * Runs one FileDownloadV2 download for a fixed url and path; when no progress callback is given, a
 * fallback one logs each reported percentage, but only while AppConfig.enableLog is set.
 */
package app.download

import android.util.Log
import app.config.AppConfig
import pub.fury.lib.meta.ApiResult
import java.io.File

class FileDownloadCoroutine(
    private val downloader: FileDownloadV2,
    private val onProgress: ((Int) -> Unit)?,
    private val url: String,
    private val path: String
) {

    suspend fun download():ApiResult<File>{
        val internalCallBack: (Int) -> Unit = onProgress ?:{
            if(AppConfig.enableLog){
                Log.d(downloader.tag, "download process %$it...")
            }
        }

        return downloader.downloadInternal(url,path,internalCallBack)
    }
}
