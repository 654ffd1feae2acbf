/*
 * Checks runtime permissions with ContextCompat; the result is true only when every listed
 * permission is granted, and also for an empty list.
 */
package lib.permission

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

object AppPermission {
    /** Whether every one of [permissions] is granted. */
    fun hasPermission(context: Context, permissions: List<String>): Boolean =
        permissions.all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }
}
