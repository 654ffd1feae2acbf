package com.bxsk.android.core

import android.app.Activity
import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Build
import android.os.Environment
import app.config.ServerHosts
import app.network.ApiProvider
import app.util.showToast

/** Downloads an app package (an `.apk` link) with the system's download manager, then asks the system to install it. */
object ApkInstallUtils {
    const val APK_TYPE = "application/vnd.android.package-archive"

    /** Starts the download of [url] (over Wi-Fi only when [wifiOnly]); the installer opens when it is done. */
    fun install(activity: Activity, url: String, wifiOnly: Boolean): Long {
        val context = activity.applicationContext
        val name = Uri.parse(url).lastPathSegment?.takeIf { it.endsWith(".apk") } ?: "download.apk"
        val request = DownloadManager.Request(Uri.parse(url))
            .setTitle(name)
            .setMimeType(APK_TYPE)
            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            .setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, name)
        if (wifiOnly) request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI)
        val manager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        val id = manager.enqueue(request)
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(c: Context, intent: Intent) {
                if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L) != id) return
                c.unregisterReceiver(this)
                val file = manager.getUriForDownloadedFile(id) ?: return showToast("下载失败")
                c.startActivity(installIntent(file))
            }
        }
        val filter = IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
        // The download manager's broadcast comes from another app: the receiver is exported where that must be said.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) context.registerReceiver(receiver, filter, null, null, Context.RECEIVER_EXPORTED) else context.registerReceiver(receiver, filter)
        showToast("开始下载 $name")
        return id
    }

    /** Whether [url] is on one of the app's own hosts (ServerHosts, or the backend's that the start set): packages are installed from these alone. */
    fun isFromApp(url: String): Boolean {
        val host = Uri.parse(url).host ?: return false
        return host in ServerHosts.hosts || ApiProvider.DEFAULT.isReady && host == ApiProvider.DEFAULT.retrofit().baseUrl().host()
    }

    /** The system installer for the downloaded package [file]. */
    fun installIntent(file: Uri): Intent = Intent(Intent.ACTION_VIEW)
        .setDataAndType(file, APK_TYPE)
        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
}
