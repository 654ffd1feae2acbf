/*
 * Streams a URL over HttpURLConnection into the file at a given path, replacing any file already
 * there, and returns that file or a Failure as an ApiResult. Progress is reported as a percentage
 * of the response length, throttled by a chunk counter. The read loop suspends for 100 ms at
 * intervals. The connection and both streams are closed in finally on every path.
 */
package app.download

import android.os.Build
import android.util.Log
import app.config.AppConfig
import pub.fury.lib.meta.ApiResult
import pub.fury.lib.meta.toError
import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.delay
import lib.storage.util.file.FileHelper
import pub.fury.lib.meta.Failure

class FileDownloadV2 {

    val tag: String = "FileDownloadV2"


    suspend fun downloadInternal(
        url: String,
        path: String,
        callback: ((Int) -> Unit)?
    ): ApiResult<File> {
        val targetFile = try {
            File(path)
        } catch (e: Exception) {
            return Failure(e.message).toError()
        }
        if(AppConfig.enableLog){
            Log.d(tag,"start download apk -> $url path -> $path" )
        }
        var connection: HttpURLConnection? = null

        var input: BufferedInputStream? = null

        var output: FileOutputStream? = null
        try {
            connection = URL(url).openConnection() as HttpURLConnection
            connection.connectTimeout = 5000
            // Below API 24 only the Int length exists; either form gives -1 when the server sends
            // no length.
            val length = if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                connection.contentLength.toLong()
            } else {
                connection.contentLengthLong
            }
            if(AppConfig.enableLog){
                Log.d(tag,"file total length -> $length")
            }
            var readCount = 0
            // Reports only on every tenth chunk (readCount is counted before its increment) or at
            // the last byte. With length 1,000,000 and total 102,400 this gives 10. With length
            // -1, every total is greater, so nothing is reported.
            fun callback(totalReadBytes:Long){
                if(totalReadBytes > length) return
                val process = (totalReadBytes*100/length).toInt()
                if((readCount%10==0 || totalReadBytes == length) && process <= 100){
                    callback?.invoke(process)
                }
            }
            // createNewFile returns false if the file still exists, so a failed delete ends in the
            // "create file failed" result.
            if (FileHelper.exists(targetFile)) {
                if(AppConfig.enableLog){
                    Log.d(tag,"file exit and delete!")
                }
                targetFile.delete()
            }else{
                if(AppConfig.enableLog){
                    Log.d(tag,"file not exit prepare to create")
                }
            }


            if(!targetFile.createNewFile()){
                return Failure("create file failed").toError()
            }

            if(AppConfig.enableLog){
                Log.d(tag,"create file success")
            }
            // The stream is kept in the outer var so finally can close it.
            targetFile.apply {
                output = FileOutputStream(this)
            }
            var total = 0L
            input = BufferedInputStream(connection.inputStream)
            val buf = ByteArray(10240)

            while (true) {
                val count =  input.read(buf)
                if (count == -1) {
                    break
                }
                output?.write(buf, 0, count)
                total += count
                // Also true for the first chunk (readCount 0), so the pause runs before any
                // progress. delay's CancellationException is an Exception, so cancellation here
                // returns a Failure.
                if (readCount % 100 == 0) {
                    if(AppConfig.enableLog){
                        Log.d(tag,"write too much sleep 100ms")
                    }
                    delay(100)
                }
                callback(total)
                readCount++
            }
            return ApiResult.Success(targetFile)
        } catch (e: Exception) {
           if(AppConfig.enableDebugLog){
               Log.e(tag,"download error $e",null)
           }
            return Failure(e.message).toError()
        } finally {
            // An exception while closing is only logged; the result already chosen is still
            // returned.
            try {
                output?.close()
                input?.close()
                connection?.disconnect()
            } catch (e: Exception) {
                if(AppConfig.enableDebugLog){
                  Log.e(tag,"finally report exception $e",null)
                }
            }
        }
    }
}
