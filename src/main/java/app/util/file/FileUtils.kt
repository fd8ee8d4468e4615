package app.util.file

import java.io.File

/**
 * File name helpers. Java callers use either FileUtils.getFileName or FileUtils.INSTANCE.getFileName.
 */
object FileUtils {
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
}
