/*
 * Runs a CameraX capture screen with an age mode, opened through startAgeCamera, and a plain photo
 * mode. onCreate reads the mode extra, sets which views are visible, waits until the preview view
 * is posted before calling setUpCamera, wires every button to ClickListener by index, and shows
 * the newest MediaStore image as a round thumbnail. setUpCamera builds new ImageCapture and
 * ImageAnalysis use cases and leaves binding to a listener on the provider future. Mode changes
 * unbind everything and call setUpCamera again. takePicture saves to a new file on cameraExecutor,
 * and imageSaved then either runs an Rx save pipeline or refreshes the thumbnail.
 */
package com.dranebex.photoeditor.activity

import android.app.Activity
import android.content.ContentUris
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Size
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.flurry.android.FlurryAgent
import com.google.common.util.concurrent.ListenableFuture
import com.dranebex.photoeditor.AppApplication
import com.dranebex.photoeditor.R
import com.dranebex.photoeditor.bean.album.AlbumThumbnailBean
import app.core.main.media.MediaType
import app.billing.ImageUtils
import app.frame.BaseActivity
import app.storage.StoragePaths
import app.util.file.FileUtils
import com.dranebex.photoeditor.widget.CameraPreviewView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.coroutines.CoroutineContext

class CameraActivity : BaseActivity(), CoroutineScope {

    companion object {
        private const val EXTRA_IS_AGE_CAMERA = "extra_is_age_camera"

        /**
         * Only way shown to set the extra to true; any other launch reads the default false in
         * onCreate.
         */
        fun startAgeCamera(activity: Activity) {
            val intent = Intent(activity, CameraActivity::class.java)
            intent.putExtra(EXTRA_IS_AGE_CAMERA, true)
            activity.startActivity(intent)
        }
    }

    /**
     * Replaced on every setUpCamera and null until the first posted setup runs, so flash and
     * shutter clicks before that change no capture.
     */
    var imageCapture: ImageCapture? = null
    var imageAnalysis: ImageAnalysis? = null

    var cameraSelector: CameraSelector? = null

    var camera: Camera? = null
    /**
     * One background thread receives the capture callbacks, so imageSaved never runs on the main
     * thread; onDestroy shuts it down.
     */
    val cameraExecutor: ExecutorService = Executors.newSingleThreadExecutor()

    var isAgeCamera: Boolean = false

    var isFlashOn: Boolean = false

    /**
     * Passed to GallerySelectActivity.start; onActivityResult does not compare it, so any
     * RESULT_OK closes this screen.
     */
    val requestCode = 2003

    val coroutineJob = Job()

    /**
     * Starts at 1, set to 0 for age mode and flipped 0/1 by the toggle; a value of 0 also sends
     * saved shots through the Rx save pipeline in imageSaved.
     */
    var cameraMode: Int = 1
    /**
     * launch in loadLatestPhoto starts on Dispatchers.Default under coroutineJob, so view work
     * must switch to Main.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Default + coroutineJob

    /**
     * Reassigned by each setUpCamera; callers use get(), which blocks the calling thread until the
     * provider is ready.
     */
    var cameraProviderFuture: ListenableFuture<ProcessCameraProvider>? = null

    /**
     * Created lazily on first enable in setUpCamera, or on the disable in onDestroy if setup never
     * ran.
     */
    val orientationListener by lazy { CameraOrientationListener(this, this) }

    /**
     * Any OK result from a started activity closes the camera and passes RESULT_OK to its caller;
     * other results keep it open.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_camera)
        isAgeCamera = intent.getBooleanExtra(EXTRA_IS_AGE_CAMERA, false)
        if (isAgeCamera) {
            // Age mode forces cameraMode 0 before the first setUpCamera; photo mode keeps the
            // field's default of 1.
            cameraMode = 0
            findViewById<RelativeLayout>(R.id.rlAgeOverlay).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.ibPhotoCamera).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.ibAgeCamera).visibility = View.GONE
        } else {
            findViewById<RelativeLayout>(R.id.rlAgeOverlay).visibility = View.GONE
            findViewById<ImageView>(R.id.ibPhotoCamera).visibility = View.GONE
            findViewById<ImageView>(R.id.ibAgeCamera).visibility = View.VISIBLE
        }
        // wait for the views to be properly laid out
        findViewById<CameraPreviewView>(R.id.viewFinder).post {
            // Set up the camera and its use cases
            setUpCamera()
        }
        // Index 0 toggles cameraMode, 1 finishes, 2 flash, 3 shutter, 4 gallery, 5 switches
        // age/photo mode.
        findViewById<ImageView>(R.id.ibToggle).setOnClickListener(ClickListener(0, this))
        findViewById<ImageView>(R.id.ivBackCamera).setOnClickListener(ClickListener(1, this))
        findViewById<ImageView>(R.id.ibFlash).setOnClickListener(ClickListener(2, this))
        findViewById<ImageButton>(R.id.ibShutter).setOnClickListener(ClickListener(3, this))
        //load latest photo's thumbnail
        val bean = AlbumThumbnailBean()
        try {
            val resolver = AppApplication.application?.contentResolver
            // Newest first by date taken, ties by ascending _ID; the Video constants in the sort
            // order name the same columns as the Images ones.
            val cursor = resolver?.query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    arrayOf(
                            MediaStore.Images.Media._ID,
                            MediaStore.Images.Media.DATA,
                            MediaStore.Images.Media.DATE_TAKEN,
                            MediaStore.Images.Media.ORIENTATION
                    ),
                    null,
                    null,
                    MediaStore.Video.Media.DATE_TAKEN + " DESC" + ", "
                            + MediaStore.Video.Media._ID + " ASC"
            )

            // use closes the cursor. Each row overwrites bean, and the loop stops at the first row
            // whose file exists: rows A (missing), B (present) leave bean = B. If no file exists,
            // bean holds the last, oldest row.
            cursor?.use {
                if (it.moveToFirst()) {
                    val idColumn = it.getColumnIndex(MediaStore.Images.Media._ID)
                    val pathColumn = it.getColumnIndex(MediaStore.Images.Media.DATA)
                    val orientation = it.getColumnIndex(MediaStore.Images.Media.ORIENTATION)
                    do {
                        bean.uri = ContentUris.withAppendedId(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, it.getInt(idColumn).toLong()
                        )
                        val resPath = it.getString(pathColumn)
                        bean.path = resPath
                        bean.degree = it.getInt(orientation)
                        // Type codes: gif 3, jpg 2, png 1, anything else MediaType.OTHER.
                        if (FileUtils.isGifType(resPath)) {
                            bean.type = 3
                        } else if (FileUtils.isJpgType(resPath)) {
                            bean.type = 2
                        } else if (FileUtils.isPngType(resPath)) {
                            bean.type = 1
                        } else {
                            bean.type = MediaType.OTHER
                        }
                        if (FileUtils.isExist(resPath)) {
                            break
                        }
                    } while (it.moveToNext())
                }
            }
        } catch (e: Exception) {
            // A failing query or cursor read is only printed; bean keeps whatever the rows before
            // the failure set.
            e.printStackTrace()
        }
        // The thumbnail shows only if some row set a non-empty path.
        if (!TextUtils.isEmpty(bean.path)) {
            loadLatestPhoto(bean.path!!)
        }
        findViewById<ImageView>(R.id.ibPreview).setOnClickListener(ClickListener(4, this))
        findViewById<RelativeLayout>(R.id.rlAgeCamera).setOnClickListener(ClickListener(5, this))

        findViewById<TextView>(R.id.tvZoomTip).visibility = View.VISIBLE
        // Fades the tip in over 1500 ms, then hides it 3000 ms after the fade ends, about 4.5 s in
        // all; the isFinishing check skips the view change on a closing activity.
        val alphaAnimation = AlphaAnimation(0f, 1f)
        alphaAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}

            override fun onAnimationEnd(animation: Animation) {
                Handler().postDelayed({
                    if (isFinishing.not()) {
                        findViewById<TextView>(R.id.tvZoomTip).visibility = View.GONE
                    }
                }, 3000)
            }

            override fun onAnimationRepeat(animation: Animation) {}
        })
        alphaAnimation.duration = 1500
        alphaAnimation.repeatCount = 0
        findViewById<TextView>(R.id.tvZoomTip).startAnimation(alphaAnimation)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Teardown order: stop orientation events, stop accepting new capture callbacks, then
        // unbind all use cases; get() blocks and its exceptions are swallowed.
        orientationListener.disable()
        cameraExecutor.shutdown()
        try {
            cameraProviderFuture?.get()?.unbindAll()
        } catch (ignore: Exception) {
        }
    }

    /**
     * A single listener class whose index, fixed at construction, selects the action; it holds the
     * activity to reach its fields and views.
     */
    private class ClickListener(private val index: Int, private val activity: CameraActivity) :
            View.OnClickListener {
        override fun onClick(p0: View) {
            when (index) {
                0 -> {
                    // Flips 0 and 1, then unbinds and rebuilds. Exceptions are swallowed, so a
                    // failed get() leaves the mode flipped with nothing rebound.
                    activity.cameraMode = if (activity.cameraMode == 0) 1 else 0
                    try {
                        activity.cameraProviderFuture?.get()?.unbindAll()
                        activity.setUpCamera()
                    } catch (ignore: Exception) {
                    }
                }
                1 -> {
                    activity.finish()
                }
                2 -> {
                    // The flag flips even when imageCapture is null; the icon and flash mode
                    // change only when it exists. A rebuilt imageCapture keeps the flash mode of
                    // the one before.
                    activity.isFlashOn = !activity.isFlashOn
                    activity.imageCapture?.let {
                        if (activity.isFlashOn) {
                            it.flashMode = ImageCapture.FLASH_MODE_ON
                            activity.findViewById<ImageView>(R.id.ibFlash).setImageResource(R.drawable.ic_flash)
                        } else {
                            it.flashMode = ImageCapture.FLASH_MODE_OFF
                            activity.findViewById<ImageView>(R.id.ibFlash).setImageResource(R.drawable.ic_flash_off)
                        }
                    }
                }
                3 -> {
                    activity.takePicture()
                }
                4 -> {
                    // Both branches open the gallery with requestCode, so an OK result there ends
                    // this screen; only the first argument and the logged event differ by mode.
                    if (activity.isAgeCamera) {
                        GallerySelectActivity.start(
                                activity,
                                1006,
                                activity.requestCode
                        )
                        FlurryAgent.logEvent("age_by_preview_camera")
                    } else {
                        GallerySelectActivity.start(
                                activity,
                                1001,
                                activity.requestCode
                        )
                        FlurryAgent.logEvent("collage_by_camera")
                    }
                }
                5 -> {
                    // Flips the mode, and the views then match what onCreate sets for that mode.
                    // The camera rebinds only when cameraMode differs from the target: age mode
                    // with cameraMode 0 skips the rebind.
                    activity.isAgeCamera = !activity.isAgeCamera
                    if (activity.isAgeCamera) {
                        //切到age_camera
                        if (activity.cameraMode != 0) {
                            activity.cameraMode = 0
                            activity.cameraProviderFuture?.get()?.unbindAll()
                            activity.setUpCamera()
                        }
                        activity.findViewById<RelativeLayout>(R.id.rlAgeOverlay).visibility = View.VISIBLE
                        activity.findViewById<ImageView>(R.id.ibAgeCamera).visibility = View.GONE
                        activity.findViewById<ImageView>(R.id.ibPhotoCamera).visibility = View.VISIBLE
                    } else {
                        //切到photo_camera
                        if (activity.cameraMode != 1) {
                            activity.cameraMode = 1
                            activity.cameraProviderFuture?.get()?.unbindAll()
                            activity.setUpCamera()
                        }
                        activity.findViewById<RelativeLayout>(R.id.rlAgeOverlay).visibility = View.GONE
                        activity.findViewById<ImageView>(R.id.ibAgeCamera).visibility = View.VISIBLE
                        activity.findViewById<ImageView>(R.id.ibPhotoCamera).visibility = View.GONE
                    }
                }
            }
        }
    }

    fun setUpCamera() {
        // Each call replaces the future, so later get() calls reach the provider obtained here.
        cameraProviderFuture = ProcessCameraProvider.getInstance(this)
        cameraProviderFuture?.also {
            // The target size takes the screen width in pixels and a fixed 480 dp converted to
            // pixels.
            val screenWidth = ImageUtils.getScreenWidth()
            val maxWidth = ImageUtils.dpToPx(480)
            //ImageCapture
            ImageCapture.Builder().apply {
                // Flash in auto mode by default; a rebuilt capture keeps the mode the user set
                setFlashMode(imageCapture?.flashMode ?: ImageCapture.FLASH_MODE_AUTO)
                // Match the preview's display rotation
                setTargetRotation(findViewById<CameraPreviewView>(R.id.viewFinder).display.rotation)
                // Favours shutter speed over image quality.
                setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY)
                setTargetResolution(Size(screenWidth, maxWidth))
            }.run {
                // Overwrites the earlier capture; callers unbind before calling again, so the
                // stale instance is no longer bound.
                imageCapture = build()
            }
            // Called on every setup, so each mode switch enables the listener again.
            orientationListener.enable()
            // ImageAnalysis
            ImageAnalysis.Builder().apply {
                // Slow analysis drops frames and keeps only the newest; no analyzer is set here.
                setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
                setTargetResolution(Size(screenWidth, maxWidth))
            }.run {
                imageAnalysis = build()
            }
        }
        // Runs on the main thread once the provider is ready, after both use cases above are
        // assigned.
        cameraProviderFuture?.addListener(
                CameraProviderListener(this), ContextCompat.getMainExecutor(this)
        )
    }

    private fun takePicture() {
        // Each shot asks StoragePaths for a new path, so every shot gets its own file object.
        val file = File(StoragePaths.getNewTakePhotoPath())
        val outputFileOptions = ImageCapture.OutputFileOptions.Builder(file).build()
        // The save callback runs on cameraExecutor; onError has an empty body.
        imageCapture?.takePicture(
                outputFileOptions, cameraExecutor, object : ImageCapture.OnImageSavedCallback {
            override fun onImageSaved(outputFileResults: ImageCapture.OutputFileResults) {
                imageSaved(file)
            }

            override fun onError(exception: ImageCaptureException) {
            }
        })
        // Posted 100 ms after requesting the shot on API 23 and up, whether or not the save has
        // finished.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            findViewById<ConstraintLayout>(R.id.layoutCamera).postDelayed(
                    PostCaptureRunnable(this),
                    100
            )
        }
    }

    /**
     * Runs on the executor thread, so UI work goes through runOnUiThread, the main-thread Rx
     * observer or the coroutine switch.
     */
    private fun imageSaved(file: File) {
        val filePath = file.absolutePath
        // Mode 0 with an existing file takes the Rx path: save on the io scheduler, result on the
        // main thread. Otherwise the thumbnail updates and the file is passed to
        // ImageUtils.scanFile.
        if (cameraMode == 0 && file.exists()) {
            runOnUiThread(ShowSaveProgress(this))
            Observable.create(SaveImageSource(filePath, file))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(SaveImageObserver(this))
        } else {
            loadLatestPhoto(filePath)
            ImageUtils.scanFile(filePath)
        }
    }

    fun loadLatestPhoto(path: String) {
        // Callable from any thread: the work starts on Default, then switches to Main for the view
        // changes, and Glide load errors are only printed.
        launch {
            withContext(Dispatchers.Main) {
                findViewById<RelativeLayout>(R.id.rlPreview).visibility = View.VISIBLE
                try {
                    Glide.with(this@CameraActivity)
                            .load(path)
                            .apply(RequestOptions.circleCropTransform())
                            .into(findViewById<ImageView>(R.id.ibPreview))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }
}
