/*
 * Opens the system notification settings for this app after a 200 ms delay. If starting the
 * activity throws, it logs the failure when error logging is on and shows a toast asking the user
 * to turn on notifications by hand.
 */
package app.chat.page

import android.content.Intent
import android.os.Build
import android.provider.Settings
import android.util.Log
import app.util.showToast
import app.config.AppConfig
import kotlinx.coroutines.delay

// 通知权限开启提示
class NoticeSettingsJob(
    private val page: ChatPage
) {
    suspend fun run() {
        delay(200)
        val context = page.requireContext()
        val intent = Intent()
        // From Android O the package goes in EXTRA_APP_PACKAGE. Older versions read the
        // app_package and app_uid extras instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
        } else {
            intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
            intent.putExtra("app_package", context.packageName)
            intent.putExtra("app_uid", context.applicationInfo.uid)
        }
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        try {
            context.startActivity(intent)

        } catch (e: Exception) {
            if (AppConfig.logError) {
                Log.e(
                    "NOTICE",
                    "open notice setting failed!",
                    null
                )
            }
            showToast("请在设置中手动开启通知权限")
        }
    }
}
