package app.photo.core.album;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.dranebex.photoeditor.activity.FrameEditActivity;
import com.dranebex.photoeditor.module.frame.FrameSelectView;

import app.photo.editor.bean.FrameBean;

/**
 * One page of the frame picker: the frames of one category in a grid. Picking one opens the frame
 * editor with it and with the photo the picker was given (extra_photo_path), and closes the picker.
 * The picker calls showFrames and asyncFrames before the page has its view; the page then shows
 * and loads its frames once the view exists.
 */
public class FrameListFragment extends Fragment implements FrameSelectView.OnFrameSelectListener {

    public interface Callbacks {
        void back();
    }

    public final Callbacks callbacks;
    /**
     * "local" (the bundled photoframes and the local frames folder) or a group of loadGroupFrames.
     */
    public final String category;
    public FrameSelectView frameSelectView;
    private boolean loadRequested;

    public FrameListFragment(Callbacks callbacks, String category) {
        this.callbacks = callbacks;
        this.category = category;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        frameSelectView = new FrameSelectView(inflater.getContext());
        frameSelectView.onFrameSelectListener = this;
        showFrames();
        if (loadRequested) {
            asyncFrames();
        }
        return frameSelectView;
    }

    /**
     * Shows the frames found so far.
     */
    public void showFrames() {
        if (frameSelectView != null && frameSelectView.localFrames != null) {
            FrameSelectView.refreshAdapter(frameSelectView);
        }
    }

    /**
     * Looks for the category's frames; the local page finds the files added since its last look.
     */
    public void asyncFrames() {
        if (frameSelectView == null) {
            loadRequested = true;
            return;
        }
        loadRequested = false;
        frameSelectView.loadFrames(category);
    }

    @Override
    public void onSelect(FrameBean frameBean) {
        Intent intent = new Intent(getActivity(), FrameEditActivity.class);
        intent.putExtra(FrameEditActivity.EXTRA_FRAME_BEAN, frameBean);
        intent.putExtra("extra_photo_path", requireActivity().getIntent().getStringExtra("extra_photo_path"));
        startActivity(intent);
        callbacks.back();
    }
}
