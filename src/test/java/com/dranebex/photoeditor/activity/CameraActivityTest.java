/*
 * Robolectric tests of the camera screen that let CameraX run on its own threads. A photo-mode
 * shot writes a JPEG to the editor folder and turns into a preview thumbnail, and the thumbnail
 * opens the gallery picker for a result. Age mode (extra_is_age_camera) shows an overlay, starts
 * on the front lens and sends the shot to FaceLocatingActivity. A third test checks that the flash
 * mode set on one lens survives switching to the other. Binding and capture finish off the main
 * thread, so waitFor alternates idling the main looper with short sleeps until a condition holds.
 * newestJpeg finds the shot by modification time.
 */
package com.dranebex.photoeditor.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.View;

import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageCapture;

import com.dranebex.photoeditor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraActivityTest {

    @Test
    public void photoModeShotBecomesThumbnailThatOpensCollagePicker() {
        CameraActivity activity = start(new Intent());
        // A plain intent binds the back lens.
        assertEquals(CameraSelector.LENS_FACING_BACK, activity.getCamera().getCameraInfo().getLensFacing());

        activity.findViewById(R.id.ibShutter).performClick();
        // The preview becoming visible marks the capture as written, since it is finished
        // asynchronously.
        waitFor(() -> activity.findViewById(R.id.rlPreview).getVisibility() == View.VISIBLE);
        File shot = newestJpeg();
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The decode also fills options.outMimeType, which checks that the file's contents are
        // JPEG and not just its name.
        BitmapFactory.decodeFile(shot.getPath(), options);
        assertEquals("image/jpeg", options.outMimeType);

        activity.findViewById(R.id.ibPreview).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(GallerySelectActivity.class.getName(), picker.intent.getComponent().getClassName());
        // These are the extra_goto value and request code the test pins for the photo-mode picker.
        assertEquals(1001, picker.intent.getIntExtra("extra_goto", 0));
        assertEquals(2003, picker.requestCode);
    }

    @Test
    public void ageModeShotGoesOnToFaceLocating() {
        CameraActivity activity = start(new Intent().putExtra("extra_is_age_camera", true));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rlAgeOverlay).getVisibility());
        assertEquals(CameraSelector.LENS_FACING_FRONT, activity.getCamera().getCameraInfo().getLensFacing());

        activity.findViewById(R.id.ibShutter).performClick();
        // The lambda can only capture effectively final locals, so the one-element array carries
        // the intent out. Capturing it also matters because getNextStartedActivity removes the
        // intent it returns.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(FaceLocatingActivity.class.getName(), next[0].getComponent().getClassName());
        String path = next[0].getStringExtra("extra_photo_path");
        assertEquals(newestJpeg().getPath(), path);
        assertNotNull(BitmapFactory.decodeFile(path));

        activity.findViewById(R.id.ibPreview).performClick();
        // In age mode the thumbnail opens the picker with a different extra_goto value than in
        // photo mode.
        assertEquals(1006, shadowOf(activity).getNextStartedActivityForResult().intent.getIntExtra("extra_goto", 0));
    }

    @Test
    public void flashSettingOutlivesLensSwitch() {
        CameraActivity activity = start(new Intent());
        // One tap from the default setting turns the flash on.
        activity.findViewById(R.id.ibFlash).performClick();
        assertEquals(ImageCapture.FLASH_MODE_ON, activity.getImageCapture().getFlashMode());

        activity.findViewById(R.id.ibToggle).performClick();
        // Switching lens rebinds asynchronously, so the flash mode is read only once the front
        // lens is bound.
        waitFor(() -> activity.getCamera().getCameraInfo().getLensFacing() == CameraSelector.LENS_FACING_FRONT);
        assertEquals(ImageCapture.FLASH_MODE_ON, activity.getImageCapture().getFlashMode());
    }

    private static CameraActivity start(Intent intent) {
        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class, intent).setup().get();
        // Binding is asynchronous, so getCamera is null until it completes.
        waitFor(() -> activity.getCamera() != null);
        return activity;
    }

    private static File newestJpeg() {
        File newest = null;
        // Only .jpg names are considered, and the method returns null if there is none. With >=, a
        // file with the same timestamp that is listed later wins.
        for (File f : new File(app.storage.StoragePaths.editorDir).listFiles()) {
            if (f.getName().endsWith(".jpg") && (newest == null || f.lastModified() >= newest.lastModified())) {
                newest = f;
            }
        }
        return newest;
    }

    /** Lets the main looper and CameraX's threads run until the condition holds (10 s at most). */
    private static void waitFor(BooleanSupplier condition) {
        // The condition is checked before any idling, so one that already holds returns at once.
        boolean met = condition.getAsBoolean();
        for (int i = 0; i < 1000 && !met; i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt is rethrown unchecked because BooleanSupplier-based waiting
                // declares no checked exceptions.
                throw new RuntimeException(e);
            }
            met = condition.getAsBoolean();
        }
        assertTrue(met);
    }
}
