/*
 * Stand-in for CameraX's camera back end (camera-camera2) and the device's cameras, which these
 * machines lack. The manifest names this class as CameraX's default configuration, as the back end
 * does. It gives CameraX two plain cameras, back ("0", with a flash) and front ("1"); what they
 * see is a drawn scene, and a still capture hands a real JPEG to ImageCapture.
 */
package app.camera.device

import android.graphics.ImageFormat
import android.util.Size
import androidx.camera.core.CameraIdentifier
import androidx.camera.core.CameraInfo
import androidx.camera.core.CameraSelector
import androidx.camera.core.CameraUnavailableException
import androidx.camera.core.CameraXConfig
import androidx.camera.core.ImageReaderProxyProvider
import androidx.camera.core.concurrent.CameraCoordinator
import androidx.camera.core.impl.CameraDeviceSurfaceManager
import androidx.camera.core.impl.CameraFactory
import androidx.camera.core.impl.CaptureConfig
import androidx.camera.core.impl.Config
import androidx.camera.core.impl.ConstantObservable
import androidx.camera.core.impl.ImageAnalysisConfig
import androidx.camera.core.impl.ImageCaptureConfig
import androidx.camera.core.impl.MutableOptionsBundle
import androidx.camera.core.impl.SessionConfig
import androidx.camera.core.impl.StreamSpec
import androidx.camera.core.impl.StreamUseCase
import androidx.camera.core.impl.SurfaceConfig
import androidx.camera.core.impl.SurfaceStreamSpecQueryResult
import androidx.camera.core.impl.AttachedSurfaceInfo
import androidx.camera.core.impl.UseCaseConfig
import androidx.camera.core.impl.UseCaseConfigFactory

class StandInCameraConfig : CameraXConfig.Provider {

    override fun getCameraXConfig(): CameraXConfig = CameraXConfig.Builder()
            .setCameraFactoryProvider { _, _, _, _, _, _ -> StandInCameraFactory() }
            .setDeviceSurfaceManagerProvider { _, _, _ -> StandInSurfaceManager() }
            .setUseCaseConfigFactoryProvider { StandInUseCaseConfigFactory() }
            .build()

    companion object {
        /** The output sizes of both cameras (4:3, largest first). */
        val SIZES = listOf(Size(1280, 960), Size(640, 480))
        val FORMATS = setOf(ImageFormat.JPEG, ImageFormat.YUV_420_888, ImageFormat.PRIVATE)
    }
}

class StandInCameraFactory : CameraFactory, CameraCoordinator {
    private val cameras = linkedMapOf(
            "0" to StandInCamera("0", CameraSelector.LENS_FACING_BACK),
            "1" to StandInCamera("1", CameraSelector.LENS_FACING_FRONT))
    private var operatingMode = CameraCoordinator.CAMERA_OPERATING_MODE_SINGLE

    override fun getCamera(cameraId: String) = cameras[cameraId]
            ?: throw CameraUnavailableException(CameraUnavailableException.CAMERA_ERROR)

    override fun getAvailableCameraIds(): Set<String> = cameras.keys
    override fun getCameraCoordinator(): CameraCoordinator = this
    /**
     * Null here, where the Camera2 back end returns its wrapper of the platform camera manager.
     */
    override fun getCameraManager(): Any? = null
    override fun getCameraPresenceSource() =
            ConstantObservable.withValue(cameras.keys.map { CameraIdentifier.create(it) })
    override fun onCameraIdsUpdated(cameraIds: List<String>) {}

    // One camera at a time: no concurrent pairs.
    override fun getConcurrentCameraSelectors(): List<List<CameraSelector>> = emptyList()
    override fun getActiveConcurrentCameraInfos(): List<CameraInfo> = emptyList()
    override fun setActiveConcurrentCameraInfos(cameraInfos: List<CameraInfo>) {}
    override fun getPairedConcurrentCameraId(cameraId: String): String? = null
    override fun getCameraOperatingMode() = operatingMode
    override fun setCameraOperatingMode(cameraOperatingMode: Int) {
        operatingMode = cameraOperatingMode
    }
    override fun addListener(listener: CameraCoordinator.ConcurrentCameraModeListener) {}
    override fun removeListener(listener: CameraCoordinator.ConcurrentCameraModeListener) {}
    override fun shutdown() {}
    override fun onCamerasUpdated(cameraIds: List<String>) {}
}

/** Every use case may stream at any of the cameras' sizes: it gets the first one it asks for. */
class StandInSurfaceManager : CameraDeviceSurfaceManager {
    /**
     * Every format and size is classed as PREVIEW, where Camera2 sorts sizes into size classes
     * against the device's own limits.
     */
    override fun transformSurfaceConfig(cameraMode: Int, cameraId: String, imageFormat: Int, size: Size,
                                        streamUseCase: StreamUseCase): SurfaceConfig =
            SurfaceConfig.create(SurfaceConfig.getConfigType(imageFormat), SurfaceConfig.ConfigSize.PREVIEW, streamUseCase)

    /**
     * Any mix of use cases is accepted, where Camera2 throws IllegalArgumentException for a
     * surface combination the device cannot stream.
     */
    override fun getSuggestedStreamSpecs(cameraMode: Int, cameraId: String,
                                         existingSurfaces: List<AttachedSurfaceInfo>,
                                         newUseCaseConfigsSupportedSizeMap: Map<UseCaseConfig<*>, List<Size>>,
                                         isPreviewStabilizationOn: Boolean, hasVideoCapture: Boolean,
                                         isFeatureComboInvocation: Boolean,
                                         findMaxSupportedFrameRate: Boolean): SurfaceStreamSpecQueryResult =
            SurfaceStreamSpecQueryResult(newUseCaseConfigsSupportedSizeMap.mapValues { (_, sizes) ->
                StreamSpec.builder(sizes.firstOrNull() ?: StandInCameraConfig.SIZES[0]).build()
            }, emptyMap(), 30)

    override fun onCamerasUpdated(cameraIds: List<String>) {}
}

/**
 * The options a back end adds to each use case. Still captures and analysis frames are read
 * through the stand-in's own image readers.
 */
class StandInUseCaseConfigFactory : UseCaseConfigFactory {
    override fun getConfig(captureType: UseCaseConfigFactory.CaptureType, captureMode: Int): Config {
        val config = MutableOptionsBundle.create()
        config.insertOption(UseCaseConfig.OPTION_DEFAULT_SESSION_CONFIG, SessionConfig.Builder().build())
        // Both unpackers ignore the use case's options, so Camera2 interop options set on a use
        // case are not copied into the session or capture config, unlike Camera2's own unpackers.
        config.insertOption(UseCaseConfig.OPTION_SESSION_CONFIG_UNPACKER, SessionConfig.OptionUnpacker { _, _, _ -> })
        config.insertOption(UseCaseConfig.OPTION_DEFAULT_CAPTURE_CONFIG, CaptureConfig.defaultEmptyCaptureConfig())
        config.insertOption(UseCaseConfig.OPTION_CAPTURE_CONFIG_UNPACKER, CaptureConfig.OptionUnpacker { _, _ -> })
        val readers = ImageReaderProxyProvider { width, height, format, maxImages, _ ->
            StandInImageReader(width, height, format, maxImages)
        }
        when (captureType) {
            UseCaseConfigFactory.CaptureType.IMAGE_CAPTURE ->
                config.insertOption(ImageCaptureConfig.OPTION_IMAGE_READER_PROXY_PROVIDER, readers)
            UseCaseConfigFactory.CaptureType.IMAGE_ANALYSIS ->
                config.insertOption(ImageAnalysisConfig.OPTION_IMAGE_READER_PROXY_PROVIDER, readers)
            else -> {}
        }
        return config
    }
}
