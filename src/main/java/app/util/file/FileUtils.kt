package app.util.file

/**
 * File name checks on paths.
 */
object FileUtils {
    @JvmStatic
    fun isGifType(path: String?): Boolean = path?.endsWith(".gif", true) == true

    @JvmStatic
    fun isJpgType(path: String?): Boolean =
        path != null && (path.endsWith(".jpg", true) || path.endsWith(".jpeg", true))

    @JvmStatic
    fun isPngType(path: String?): Boolean = path?.endsWith(".png", true) == true
}
