package app.util.file

import java.io.File

/**
 * File name helpers on paths. Java callers use either FileUtils.x or FileUtils.INSTANCE.x.
 */
object FileUtils {
    @JvmStatic
    fun isGifType(path: String?): Boolean = path?.endsWith(".gif", true) == true

    @JvmStatic
    fun isJpgType(path: String?): Boolean =
        path != null && (path.endsWith(".jpg", true) || path.endsWith(".jpeg", true))

    @JvmStatic
    fun isPngType(path: String?): Boolean = path?.endsWith(".png", true) == true

    @JvmStatic
    fun isExist(path: String?): Boolean = !path.isNullOrEmpty() && File(path).exists()

    /**
     * The last path segment with its extension, or "" for a null or empty path.
     */
    @JvmStatic
    fun getFileName(path: String?): String = if (path.isNullOrEmpty()) "" else File(path).name

    /**
     * The name of the folder holding the file, e.g. a sticker's group.
     */
    @JvmStatic
    fun getFileParentDirName(path: String?): String = if (path.isNullOrEmpty()) "" else File(path).parentFile?.name ?: ""

    /**
     * Copies src to dst, making dst's folder when it is missing. False when nothing was copied.
     */
    @JvmStatic
    fun copyFileTo(src: String?, dst: String): Boolean {
        if (!isExist(src)) return false
        return try {
            File(src!!).copyTo(File(dst), true)
            true
        } catch (e: java.io.IOException) {
            e.printStackTrace()
            false
        }
    }
}
