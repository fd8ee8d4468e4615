/*
 * Builds the full list of selectable frames on subscription and emits it once. Frames are appended
 * to the layout's shared frames list in a fixed order. Bundled assets under photoframes come
 * first, then image files in the app's frames folder. The groups all, love, travel, poster,
 * social, festival and other follow, each as returned by FrameSelectScrollLayout.loadGroupFrames.
 * The first bean of each labelled group gets a group name, so the adapter can show a header there.
 * The list is never cleared here, so each subscription adds to whatever it already holds.
 */
package app.frame.select;

import android.text.TextUtils;

import com.dranebex.photoeditor.AppApplication;
import com.dranebex.photoeditor.R;
import com.dranebex.photoeditor.module.frame.FrameSelectScrollLayout;

import java.io.File;
import java.util.List;

import app.photo.editor.bean.FrameBean;
import app.billing.ImageUtils;
import app.storage.StoragePaths;
import app.photo.editor.util.ViewUtils;
import app.util.file.FileUtils;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class FrameListLoader implements ObservableOnSubscribe<List<FrameBean>> {

    public final FrameSelectScrollLayout layout;

    public FrameListLoader(FrameSelectScrollLayout layout) {
        this.layout = layout;
    }

    @Override
    public void subscribe(ObservableEmitter<List<FrameBean>> emitter) throws Exception {
        // Fails the subscription with NullPointerException when the application instance is not
        // set yet, before any assets are read.
        if (AppApplication.instance == null) {
            throw new NullPointerException();
        }

        // asset frames
        {
            // Lists file names in the assets folder; each becomes a path such as
            // photoframes/f1.png.
            String[] arrayFiles = AppApplication.context.getAssets().list("photoframes");
            if (arrayFiles != null && arrayFiles.length > 0) {
                for (int k = 0; k < arrayFiles.length; k++) {
                    FrameBean frameBean = new FrameBean();
                    // 2: frame bundled in the assets
                    frameBean.type = 2;
                    frameBean.path = "photoframes/" + arrayFiles[k];

                    layout.frames.add(frameBean);
                }
            }
        }

        // local frames
        {
            // Files live under StoragePaths.rootPath + frames; a missing folder or a null
            // listFiles result skips this step.
            File dir = new File(StoragePaths.rootPath + "frames");
            if (dir.exists()) {
                File[] imageFiles = dir.listFiles();
                if (imageFiles != null && imageFiles.length > 0) {
                    for (int k = 0; k < imageFiles.length; k++) {

                        File localFile = imageFiles[k];

                        FrameBean frameBean = new FrameBean();
                        // 1: frame stored as a local file
                        frameBean.type = 1;
                        frameBean.path = localFile.getPath();

                        String fileName = FileUtils.getFileName(localFile.getPath());
                        if (!TextUtils.isEmpty(fileName)
                            && fileName.contains("_vip")) {
                            frameBean.vip = true;
                        }

                        if (ImageUtils.isFrameUnlocked(fileName)) {
                            frameBean.unlocked = true;
                        }

                        layout.frames.add(frameBean);
                    }
                }
            }
            // Index 0 is the first asset frame when any exist, otherwise the first local file, so
            // the Local header sits above both sections.
            if (layout.frames.size() > 0) {
                layout.frames.get(0).groupName = ViewUtils.getString(R.string.local);
            }
        }

        List<FrameBean> turn;

        // The all group gets no header name, so its rows follow the earlier sections without a
        // header of their own.
        turn = FrameSelectScrollLayout.loadGroupFrames(layout, "all");
        if (turn.size() > 0) {
            layout.frames.addAll(turn);
        }

        // Each named group follows the same steps: a header on its first bean, then the append. An
        // empty group adds nothing and gets no header.
        turn = FrameSelectScrollLayout.loadGroupFrames(layout, "love");
        if (turn.size() > 0) {
            turn.get(0).groupName = ViewUtils.getString(R.string.love);
            layout.frames.addAll(turn);
        }

        turn = FrameSelectScrollLayout.loadGroupFrames(layout, "travel");
        if (turn.size() > 0) {
            turn.get(0).groupName = ViewUtils.getString(R.string.travel);
            layout.frames.addAll(turn);
        }

        turn = FrameSelectScrollLayout.loadGroupFrames(layout, "poster");
        if (turn.size() > 0) {
            turn.get(0).groupName = ViewUtils.getString(R.string.poster);
            layout.frames.addAll(turn);
        }

        turn = FrameSelectScrollLayout.loadGroupFrames(layout, "social");
        if (turn.size() > 0) {
            turn.get(0).groupName = ViewUtils.getString(R.string.social);
            layout.frames.addAll(turn);
        }

        turn = FrameSelectScrollLayout.loadGroupFrames(layout, "festival");
        if (turn.size() > 0) {
            turn.get(0).groupName = ViewUtils.getString(R.string.festival);
            layout.frames.addAll(turn);
        }

        turn = FrameSelectScrollLayout.loadGroupFrames(layout, "other");
        if (turn.size() > 0) {
            turn.get(0).groupName = ViewUtils.getString(R.string.other);
            layout.frames.addAll(turn);
        }

        // Emits the shared list reference itself and calls no onComplete, so the stream delivers
        // this single item and stays open.
        emitter.onNext(layout.frames);
    }
}
