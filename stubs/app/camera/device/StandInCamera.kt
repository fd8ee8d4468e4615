/*
 * Stand-in for one of the device's cameras under CameraX (what camera-camera2 drives on a phone):
 * it opens when use cases are attached, draws its scene into the preview surface, keeps the flash
 * and zoom settings, and answers a still capture with a JPEG of its scene (brighter when the flash
 * fires) in the capture's image reader.
 */
package app.camera.device

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.util.Range
import android.util.Rational
import android.util.Size
import android.view.Surface
import androidx.camera.core.CameraInfo
import androidx.camera.core.CameraSelector
import androidx.camera.core.CameraState
import androidx.camera.core.DynamicRange
import androidx.camera.core.ExposureState
import androidx.camera.core.FocusMeteringAction
import androidx.camera.core.FocusMeteringResult
import androidx.camera.core.ImageCapture
import androidx.camera.core.Preview
import androidx.camera.core.TorchState
import androidx.camera.core.UseCase
import androidx.camera.core.ZoomState
import androidx.camera.core.impl.CameraCaptureCallback
import androidx.camera.core.impl.CameraCaptureResult
import androidx.camera.core.impl.CameraControlInternal
import androidx.camera.core.impl.CameraInfoInternal
import androidx.camera.core.impl.CameraInternal
import androidx.camera.core.impl.CaptureConfig
import androidx.camera.core.impl.Config
import androidx.camera.core.impl.EncoderProfilesProvider
import androidx.camera.core.impl.LiveDataObservable
import androidx.camera.core.impl.OptionsBundle
import androidx.camera.core.impl.Quirks
import androidx.camera.core.impl.SessionConfig
import androidx.camera.core.impl.Timebase
import androidx.camera.core.impl.utils.CameraOrientationUtil
import androidx.camera.core.impl.utils.executor.CameraXExecutors
import androidx.camera.core.impl.utils.futures.Futures
import androidx.camera.core.internal.ImmutableZoomState
import androidx.lifecycle.MutableLiveData
import com.google.common.util.concurrent.ListenableFuture
import java.io.ByteArrayOutputStream
import java.util.concurrent.Executor

class StandInCamera(private val id: String, private val facing: Int) :
        CameraInternal, CameraControlInternal {

    private val state = LiveDataObservable<CameraInternal.State>().apply { postValue(CameraInternal.State.CLOSED) }
    private val stateLive = MutableLiveData(CameraState.create(CameraState.Type.CLOSED))
    private val zoomLive = MutableLiveData<ZoomState>(ImmutableZoomState.create(1f, MAX_ZOOM, 1f, 0f))
    private val useCases = LinkedHashSet<UseCase>()
    private var flashMode = ImageCapture.FLASH_MODE_OFF
    private var zslDisabled = false
    private var interopConfig: Config = OptionsBundle.emptyBundle()
    private val hasFlash = facing == CameraSelector.LENS_FACING_BACK

    /** The scene in front of the lens, as a JPEG of the given size. */
    private fun takeJpeg(width: Int, height: Int): ByteArray {
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        drawScene(Canvas(bitmap), width, height, flashMode == ImageCapture.FLASH_MODE_ON && hasFlash)
        val out = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)
        bitmap.recycle()
        return out.toByteArray()
    }

    /** A plain scene: a wall (its colour tells the lenses apart) and a round subject in the middle. */
    private fun drawScene(canvas: Canvas, width: Int, height: Int, flash: Boolean) {
        val zoom = zoomLive.value?.zoomRatio ?: 1f
        canvas.drawColor(when {
            flash -> Color.rgb(235, 235, 220)
            facing == CameraSelector.LENS_FACING_BACK -> Color.rgb(70, 90, 110)
            else -> Color.rgb(120, 90, 70)
        })
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.rgb(230, 190, 160) }
        canvas.drawCircle(width / 2f, height / 2f, minOf(width, height) / 4f * zoom, paint)
    }

    /** The preview's surface and size, once it has one: it is drawn again when the zoom changes. */
    private var preview: Pair<Surface, Size>? = null

    private fun drawPreview() {
        val (surface, size) = preview ?: return
        try {
            val canvas = surface.lockHardwareCanvas()
            drawScene(canvas, size.width, size.height, false)
            surface.unlockCanvasAndPost(canvas)
        } catch (e: Exception) {
            // The surface went away; the next frame goes to the next one.
        }
    }

    // CameraInternal

    override fun open() {
        state.postValue(CameraInternal.State.OPEN)
        stateLive.postValue(CameraState.create(CameraState.Type.OPEN))
    }

    override fun close() {
        state.postValue(CameraInternal.State.CLOSED)
        stateLive.postValue(CameraState.create(CameraState.Type.CLOSED))
    }

    /**
     * Completes at once and leaves the camera state as it stands, whereas a Camera2 camera closes
     * and passes through RELEASING to RELEASED before its release future completes.
     */
    override fun release(): ListenableFuture<Void> = Futures.immediateFuture(null)
    override fun getCameraState() = state

    override fun attachUseCases(useCases: Collection<UseCase>) {
        for (useCase in useCases) {
            if (this.useCases.add(useCase)) {
                useCase.onSessionStart()
                useCase.onCameraControlReady()
            }
        }
        open()
        useCases.forEach { onUseCaseActive(it) }
    }

    override fun detachUseCases(useCases: Collection<UseCase>) {
        for (useCase in useCases) {
            if (this.useCases.remove(useCase)) {
                useCase.onSessionStop()
            }
        }
        if (this.useCases.isEmpty()) {
            preview = null
            close()
        }
    }

    override fun getCameraControlInternal(): CameraControlInternal = this
    override fun getCameraInfoInternal(): CameraInfoInternal = info

    /** An active preview gets a frame of the scene as soon as its surface is there. */
    override fun onUseCaseActive(useCase: UseCase) {
        if (useCase !is Preview || !useCases.contains(useCase)) {
            return
        }
        for (deferrable in useCase.sessionConfig.surfaces) {
            val future = deferrable.surface
            future.addListener({
                try {
                    preview = Pair(future.get(), deferrable.prescribedSize)
                    drawPreview()
                } catch (e: Exception) {
                }
            }, CameraXExecutors.directExecutor())
        }
    }

    override fun onUseCaseInactive(useCase: UseCase) {}
    override fun onUseCaseUpdated(useCase: UseCase) = onUseCaseActive(useCase)
    override fun onUseCaseReset(useCase: UseCase) = onUseCaseActive(useCase)

    private val info = object : CameraInfoInternal {
        override fun getCameraId() = id
        override fun getLensFacing() = facing
        override fun getCameraCharacteristics(): Any = this
        override fun getPhysicalCameraCharacteristics(physicalCameraId: String): Any? = null
        // Registered session callbacks are dropped and never hear of a frame, where Camera2 calls
        // them for the capture results of its session.
        override fun addSessionCaptureCallback(executor: Executor, callback: CameraCaptureCallback) {}
        override fun removeSessionCaptureCallback(callback: CameraCaptureCallback) {}
        override fun getCameraQuirks() = Quirks(emptyList())
        override fun getEncoderProfilesProvider(): EncoderProfilesProvider = EncoderProfilesProvider.EMPTY
        override fun getTimebase() = Timebase.UPTIME
        override fun getSupportedOutputFormats() = StandInCameraConfig.FORMATS
        override fun getSupportedResolutions(format: Int) = StandInCameraConfig.SIZES
        override fun getSupportedHighResolutions(format: Int): List<Size> = emptyList()
        override fun getSupportedDynamicRanges(): Set<DynamicRange> = setOf(DynamicRange.SDR)
        override fun isHighSpeedSupported() = false
        override fun getSupportedHighSpeedFrameRateRanges(): Set<Range<Int>> = emptySet()
        override fun getSupportedHighSpeedFrameRateRangesFor(size: Size): Set<Range<Int>> = emptySet()
        override fun getSupportedHighSpeedResolutions(): List<Size> = emptyList()
        override fun getSupportedHighSpeedResolutionsFor(fpsRange: Range<Int>): List<Size> = emptyList()
        override fun getSensorRect() = Rect(0, 0, StandInCameraConfig.SIZES[0].width, StandInCameraConfig.SIZES[0].height)
        override fun isPreviewStabilizationSupported() = false
        override fun isVideoStabilizationSupported() = false
        override fun getSensorRotationDegrees() = 0
        override fun getSensorRotationDegrees(relativeRotation: Int) = CameraOrientationUtil.getRelativeImageRotation(
                CameraOrientationUtil.surfaceRotationToDegrees(relativeRotation), 0,
                facing == CameraSelector.LENS_FACING_BACK)
        override fun hasFlashUnit() = hasFlash
        // A fresh LiveData fixed at OFF on each call, so enableTorch never shows up here, where
        // Camera2 hands out one LiveData that follows the torch.
        override fun getTorchState() = MutableLiveData(TorchState.OFF)
        override fun getZoomState(): MutableLiveData<ZoomState> = zoomLive
        override fun getExposureState(): ExposureState = object : ExposureState {
            override fun getExposureCompensationIndex() = 0
            override fun getExposureCompensationRange() = Range(0, 0)
            override fun getExposureCompensationStep() = Rational.ZERO
            override fun isExposureCompensationSupported() = false
        }
        override fun getCameraState(): MutableLiveData<CameraState> = stateLive
        override fun getImplementationType() = CameraInfo.IMPLEMENTATION_TYPE_FAKE
    }

    // CameraControlInternal

    override fun getFlashMode() = flashMode
    override fun setFlashMode(flashMode: Int) {
        this.flashMode = flashMode
    }
    override fun addZslConfig(sessionConfigBuilder: SessionConfig.Builder) {}
    override fun clearZslConfig() {}
    override fun setZslDisabledByUserCaseConfig(disabled: Boolean) {
        zslDisabled = disabled
    }
    override fun isZslDisabledByByUserCaseConfig() = zslDisabled

    /** Each capture writes one JPEG into the image reader behind each of its surfaces. */
    override fun submitStillCaptureRequests(captureConfigs: List<CaptureConfig>, captureMode: Int,
                                            flashType: Int): ListenableFuture<List<Void?>> {
        // Everything, the capture callbacks included, runs on the calling thread before the future
        // is returned, and flashType is ignored; Camera2 queues the requests and completes the
        // future as results arrive.
        for (config in captureConfigs) {
            config.cameraCaptureCallbacks.forEach { it.onCaptureStarted(config.id) }
            for (deferrable in config.surfaces) {
                val reader = StandInImageReader.of(deferrable.surface.get()) ?: continue
                reader.deliver(takeJpeg(reader.width, reader.height))
            }
            val result = CameraCaptureResult.EmptyCameraCaptureResult.create()
            config.cameraCaptureCallbacks.forEach { it.onCaptureCompleted(config.id, result) }
        }
        return Futures.immediateFuture(captureConfigs.map { null })
    }

    override fun getSessionConfig(): SessionConfig = SessionConfig.defaultEmptySessionConfig()
    override fun addInteropConfig(config: Config) {
        interopConfig = config
    }
    override fun clearInteropConfig() {
        interopConfig = OptionsBundle.emptyBundle()
    }
    override fun getInteropConfig() = interopConfig

    /**
     * Completes without lighting anything, even for the front lens that has no flash, where
     * CameraX on Camera2 fails the future when the camera has no flash unit.
     */
    override fun enableTorch(torch: Boolean): ListenableFuture<Void> = Futures.immediateFuture(null)
    override fun startFocusAndMetering(action: FocusMeteringAction): ListenableFuture<FocusMeteringResult> =
            Futures.immediateFuture(FocusMeteringResult.create(true))
    override fun cancelFocusAndMetering(): ListenableFuture<Void> = Futures.immediateFuture(null)

    override fun setZoomRatio(ratio: Float): ListenableFuture<Void> {
        // Out-of-range ratios are clamped (0.5 gives 1, 6 gives 4), where Camera2's zoom control
        // fails the future with IllegalArgumentException; setLinearZoom(1.5) likewise becomes 5.5
        // and then 4.
        val zoom = ratio.coerceIn(1f, MAX_ZOOM)
        zoomLive.postValue(ImmutableZoomState.create(zoom, MAX_ZOOM, 1f, (zoom - 1f) / (MAX_ZOOM - 1f)))
        CameraXExecutors.mainThreadExecutor().execute { drawPreview() }
        return Futures.immediateFuture(null)
    }

    override fun setLinearZoom(linearZoom: Float) = setZoomRatio(1f + linearZoom * (MAX_ZOOM - 1f))
    /**
     * Any index resolves to 0, where Camera2 fails the future when exposure compensation is
     * unsupported, as getExposureState reports for this camera.
     */
    override fun setExposureCompensationIndex(value: Int): ListenableFuture<Int> = Futures.immediateFuture(0)

    companion object {
        const val MAX_ZOOM = 4f
    }
}
