/*
 * Wraps File.exists, which gives false for a path that does not exist.
 */
package lib.storage.util.file

import java.io.File

object FileHelper {
    fun exists(file: File): Boolean = file.exists()
}
