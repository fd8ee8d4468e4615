package app.util.file

import java.io.File

/**
 * File name helpers: image types are told by the name's extension, case ignored.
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
}
