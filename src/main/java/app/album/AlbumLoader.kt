/*
 * Supplies an RxJava source that scans the device's images in MediaStore, newest first, and folds
 * them into one AlbumItem per bucket_id. The first row seen for a bucket is its newest image, so
 * that row creates the album and becomes its thumbnail, while every later row of the bucket only
 * raises the count. The cursor is closed in finally, and whatever list was built, even after a
 * caught exception, is emitted with a single onNext.
 */
package app.album

import android.content.ContentUris
import android.database.Cursor
import android.os.Build
import android.provider.MediaStore
import android.text.TextUtils
import app.core.main.media.MediaType
import app.model.album.AlbumItem
import app.util.file.FileUtils
import com.dranebex.photoeditor.AppApplication
import com.dranebex.photoeditor.bean.album.AlbumThumbnailBean
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import java.io.File
import java.util.ArrayList

object AlbumLoader : ObservableOnSubscribe<List<AlbumItem>> {
    override fun subscribe(e: ObservableEmitter<List<AlbumItem>>) {
        var type: Int
        val fileUtils = FileUtils
        var cursor: Cursor? = null
        val areaList = ArrayList<AlbumItem>()
        try {
            val sdkInt = Build.VERSION.SDK_INT
            // Android 10+ refuses a "group by" in the selection, so every image is read newest
            // first and grouped by bucket below: each bucket keeps its newest image.
            cursor = AppApplication.instance?.contentResolver?.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, arrayOf(
                    "bucket_display_name",
                    "_id",
                    "_data",
                    "datetaken",
                    "orientation",
                    "bucket_id"
                ), null, null,
                "datetaken DESC"
            )
            if (cursor?.moveToFirst() == true) {
                val indexId = cursor?.getColumnIndex("_id")
                val indexData = cursor?.getColumnIndex("_data")
                val indexOrientation = cursor?.getColumnIndex("orientation")
                val indexName = cursor?.getColumnIndex("bucket_display_name")
                val indexBucketId = cursor?.getColumnIndex("bucket_id")
                do {
                    // A missing column and a null bucket id both become an empty string, so all
                    // such images fall into one shared album.
                    val bucketId = if (indexBucketId != null) cursor?.getString(indexBucketId) ?: "" else ""
                    // Linear search over the albums built so far, so the cost grows with rows
                    // times buckets.
                    val known = areaList.firstOrNull { it.bucketId == bucketId }
                    if (known != null) {
                        // Inside the do-while, continue jumps to the moveToNext condition, so the
                        // scan still advances.
                        known.count++
                        continue
                    }
                    val albumItem =
                        AlbumItem()
                    albumItem.count = 1
                    val name =
                        if (indexName != null) cursor?.getString(indexName) ?: "" else ""
                    albumItem.name = name
                    albumItem.bucketId = bucketId
                    val albumThumbnailBean =
                        AlbumThumbnailBean()
                    // Rotation in degrees from the orientation column, 0 when the column is
                    // absent.
                    albumThumbnailBean.degree = if (indexOrientation != null) {
                        cursor?.getInt(indexOrientation) ?: 0
                    } else 0
                    val path =
                        if (indexData != null) cursor?.getString(indexData) ?: "" else ""
                    albumThumbnailBean.path = path
                    // FileUtils checks on the path decide the code: gif gets 3, jpg 2, png 1, and
                    // anything else MediaType.OTHER.
                    if (fileUtils.isGifType(path)) {
                        type = 3
                    } else if (fileUtils.isJpgType(path)) {
                        type = 2
                    } else if (fileUtils.isPngType(path)) {
                        type = 1
                    } else {
                        type = MediaType.OTHER
                    }
                    albumThumbnailBean.type = type
                    val uri =
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    if (cursor != null && indexId != null) {
                        albumThumbnailBean.uri =
                            ContentUris.withAppendedId(uri, cursor.getInt(indexId).toLong())
                        if (TextUtils.isEmpty(name)) {
                            // With no bucket name, the parent folder path is used:
                            // /storage/emulated/0/DCIM/a.jpg gives /storage/emulated/0/DCIM.
                            albumItem.name = path.substring(
                                0,
                                path.lastIndexOf(File.separator)
                            )
                        }
                        albumItem.thumbnail = albumThumbnailBean
                        // An album is created only when the cursor and the _id column exist, so an
                        // added thumbnail always carries a uri.
                        areaList.add(albumItem)
                    }
                }
                while (cursor?.moveToNext() == true)
            }
        } catch (exc: Exception) {
            // Ignored: the albums read so far are still emitted.
        } finally {
            cursor?.close()
        }
        e.onNext(areaList)
    }
}
