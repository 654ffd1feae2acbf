package com.bxsk.android.util

import android.content.Context
import android.util.Base64
import app.network.ApiProvider
import app.network.ApiResponse
import app.util.request
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import pub.fury.lib.meta.ApiResult
import pub.fury.lib.meta.Failure
import pub.fury.platform.conf.UploadType
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import java.io.File

/** A file on the backend: the url it is served at. */
class UploadedFile(val url: String? = null)

/** The outcome of [uploadFile]: [failure] when it failed, else [data]. */
class UploadResult(val failure: Failure?, val data: UploadedFile?)

interface UploadApi {
    @FormUrlEncoded
    @POST("upload/titan/file")
    fun upload(@Field("sid") sid: String, @Field("type") type: String, @Field("data") data: String): Call<ApiResponse<UploadedFile>>

    companion object {
        suspend fun get(): UploadApi = ApiProvider.DEFAULT.service(UploadApi::class.java)
    }
}

/** Uploads the file at [path] as a [type] file. */
suspend fun uploadFile(context: Context, path: String, type: UploadType): UploadResult {
    val data = withContext(Dispatchers.IO) { runCatching { Base64.encodeToString(File(path).readBytes(), Base64.NO_WRAP) }.getOrNull() }
        ?: return UploadResult(Failure("读取文件失败"), null)
    return when (val sent = request { sid -> UploadApi.get().upload(sid, type.value, data) }) {
        is ApiResult.Success -> UploadResult(null, sent.data)
        is ApiResult.Error -> UploadResult(sent.error, null)
    }
}
