/*
 * Adds frames that are not yet in the view's localFrames list, then emits whether anything was
 * added. It first walks the bundled assets under photoframes, then the image files in the app's
 * frames folder. Each candidate's type and path are compared against the existing beans, so
 * repeated scans add only new entries. The view's list is created when first needed and changed in
 * place. The emitted Boolean feeds a consumer such as FrameAdapterUpdater, which refreshes the
 * adapter only on true.
 */
package app.frame.select;

import android.util.Log;

import com.dranebex.photoeditor.AppApplication;
import com.dranebex.photoeditor.module.frame.FrameSelectView;

import java.io.File;
import java.util.ArrayList;

import app.billing.ImageUtils;
import app.photo.editor.bean.FrameBean;
import app.storage.StoragePaths;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class LocalFrameScanner implements ObservableOnSubscribe<Boolean> {

    public final FrameSelectView view;

    public LocalFrameScanner(FrameSelectView view) {
        this.view = view;
    }

    @Override
    public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
        // Fails the subscription early when the application instance is not set yet, before the
        // list is touched.
        if (AppApplication.instance == null) {
            throw new NullPointerException();
        }

        // Turns true as soon as any bean is added; stays false when a rescan finds every asset and
        // file already present.
        boolean updated = false;

        // asset frames
        {
            String[] arrayFiles = AppApplication.context.getAssets().list("photoframes");
            if (arrayFiles != null && arrayFiles.length > 0) {
                for (int k = 0; k < arrayFiles.length; k++) {

                    boolean exist = false;
                    // Linear search for each candidate; a match needs both type 2 and the same
                    // asset path, such as photoframes/f1.png.
                    if (view.localFrames != null && view.localFrames.size() > 0) {
                        for (FrameBean frameBean : view.localFrames) {
                            if (frameBean.type == 2
                                && frameBean.path.equals("photoframes/" + arrayFiles[k])) {
                                exist = true;
                                break;
                            }
                        }
                    }

                    if (!exist) {
                        FrameBean frameBean = new FrameBean();
                        // 2: frame bundled in the assets
                        frameBean.type = 2;
                        frameBean.path = "photoframes/" + arrayFiles[k];
                        // The list is created when null, so a first scan with no existing list
                        // still collects every frame.
                        if (view.localFrames == null) {
                            view.localFrames = new ArrayList<>();
                            view.localFrames.add(frameBean);

                            updated = true;
                        } else {
                            view.localFrames.add(frameBean);

                            updated = true;
                        }
                    }
                }
            }
        }

        // local frames
        {
            // Files under StoragePaths.rootPath + frames; a missing folder or a null listFiles
            // result leaves this section without additions.
            File dir = new File(StoragePaths.rootPath + "frames");
            if (dir.exists()) {
                File[] imageFiles = dir.listFiles();
                if (imageFiles != null && imageFiles.length > 0) {
                    for (int k = 0; k < imageFiles.length; k++) {

                        File localFile = imageFiles[k];

                        boolean exist = false;
                        if (view.localFrames != null && view.localFrames.size() > 0) {
                            for (FrameBean frameBean : view.localFrames) {
                                // Local entries match on type 1 and the full file path, so an
                                // asset and a file never count as duplicates of each other.
                                if (frameBean.type == 1
                                    && frameBean.path.equals(localFile.getPath())) {
                                    exist = true;
                                    break;
                                }
                            }
                        }

                        if (!exist) {
                            FrameBean frameBean = new FrameBean();
                            // 1: frame stored as a local file
                            frameBean.type = 1;
                            frameBean.path = localFile.getPath();
                            // Both flags come from the bare file name: a_vip.png is vip, and
                            // ImageUtils decides whether that name is unlocked.
                            frameBean.vip = localFile.getName().contains("_vip");
                            frameBean.unlocked = ImageUtils.isFrameUnlocked(localFile.getName());
                            if (view.localFrames == null) {
                                view.localFrames = new ArrayList<>();
                                view.localFrames.add(frameBean);

                                updated = true;
                            } else {
                                view.localFrames.add(frameBean);
                                updated = true;
                            }
                        }
                    }
                }
            }
        }

        // Logs the list size, or 0 while the list is still null, plus the flag, e.g. Load local
        // frames 12, true.
        Log.d("Frame select view", "Load local frames ".concat(view.localFrames != null ? view.localFrames.size() + "" : "0")
            .concat(", ").concat(updated + ""));

        // Emits once without completing; true only when at least one bean was added in this pass.
        emitter.onNext(updated);
    }

}
