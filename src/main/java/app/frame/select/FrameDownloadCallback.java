/*
 * Adds each successfully downloaded frame file to a FrameScrollLayout's frame list and shows it in
 * the list. A path that is empty or already in the list is ignored. Otherwise a type 1 frame is
 * built and appended, then announced to the adapter. It is marked VIP when its file name contains
 * "_vip" and unlocked when ImageUtils says so. The existing-file, async-refused and failure
 * callbacks do nothing.
 */
package app.frame.select;

import android.text.TextUtils;

import androidx.recyclerview.widget.RecyclerView;

import com.dranebex.photoeditor.module.frame.FrameScrollLayout;

import java.util.ArrayList;
import java.util.List;

import app.photo.editor.bean.FrameBean;
import app.billing.ImageUtils;
import app.download.FrameDownloader.FrameDownloadListener;
import app.util.file.FileUtils;

public class FrameDownloadCallback implements FrameDownloadListener {

    public final FrameScrollLayout layout;

    public FrameDownloadCallback(FrameScrollLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onDownloadSuccess(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        List<FrameBean> selectedFrames = layout.frameList;
        // The duplicate check compares full paths, so the same file downloaded twice appears once.
        if (selectedFrames != null) {
            for (FrameBean frame : selectedFrames) {
                String f = frame.path;
                if (!TextUtils.isEmpty(f)) {
                    boolean equals = filePath.equals(f);
                    if (equals) {
                        return;
                    }
                }
            }
        }
        FrameBean frameBean = new FrameBean();
        frameBean.type = 1;
        frameBean.path = filePath;
        String fileName = FileUtils.getFileName(filePath);
        if (fileName.contains("_vip")) {
            frameBean.vip = true;
        }
        if (ImageUtils.isFrameUnlocked(fileName)) {
            frameBean.unlocked = true;
        }
        FrameScrollLayout layout = this.layout;
        List<FrameBean> selectedFrames1 = layout.frameList;
        // The list is created on demand when the layout has none yet.
        if (selectedFrames1 == null) {
            layout.frameList = new ArrayList<>();
        }
        this.layout.frameList.add(frameBean);
        FrameScrollLayout layout1 = this.layout;
        RecyclerView.Adapter adapter = layout1.frameAdapter;
        if (adapter != null) {
            // Index of the item just appended: a list that had 5 frames now has 6, so row 5 is
            // inserted.
            int size = layout1.frameList.size() - 1;
            adapter.notifyItemInserted(size);
        }
    }

    @Override
    public void onFileExist() {}

    @Override
    public void onNotAllowAsync() {}

    @Override
    public void onFail() {}

}
