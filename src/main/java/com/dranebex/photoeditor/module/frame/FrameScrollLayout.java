/*
 * Builds the frame strip's list once and tracks which frame is selected and which is waiting to be
 * unlocked. The list starts with a no-frame entry (index -1) and the bundled asset frames, read on
 * the calling thread. FrameListSource then runs on the io scheduler, its result goes to
 * FrameListConsumer on the main thread, and FrameDownloader is given a callback. Those helpers and
 * the adapter reach this layout through its public fields and static accessors. An unlock takes
 * two calls in order: setCurrentUnlockPath, then unlockCurrentFrame, which marks the frame and
 * refreshes the list.
 */
package com.dranebex.photoeditor.module.frame;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranebex.photoeditor.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.billing.ImageUtils;
import app.download.FrameDownloader;
import app.frame.select.FrameAdapter;
import app.frame.select.FrameDownloadCallback;
import app.frame.select.FrameListConsumer;
import app.frame.select.FrameListSource;
import app.photo.editor.bean.FrameBean;
import app.util.file.FileUtils;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The frame strip of the mirror and collage screens: "no frame", the frames bundled in the assets'
 * photoframes folder and the frames of the local frames folder, with an unlock button for a locked
 * frame.
 */
public class FrameScrollLayout extends RelativeLayout {

    public interface OnFrameChangeListener {
        void onChanged(FrameBean frameBean);

        void onUnlockClick(FrameBean frameBean);
    }

    /**
     * The adapter's click target: it reaches this layout through owner.
     */
    public static class AdapterCallback implements FrameAdapter.OnFrameChangeListener {
        public final FrameScrollLayout owner;

        public AdapterCallback(FrameScrollLayout owner) {
            this.owner = owner;
        }
    }

    public List<FrameBean> frameList;
    public FrameAdapter frameAdapter;
    public FrameBean currentFrame;
    public String currentUnlockPath;
    private OnFrameChangeListener onFrameChangedListener;
    /**
     * Made once per layout, so the adapter's callback always leads back to this instance.
     */
    private final AdapterCallback adapterCallback = new AdapterCallback(this);
    private final RecyclerView frameRecyclerView;
    private final View unlockView;

    public FrameScrollLayout(Context context) {
        this(context, null);
    }

    public FrameScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_frame_scroll, this);
        frameRecyclerView = findViewById(R.id.rvFrameList);
        frameRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        unlockView = findViewById(R.id.tvFrameUnlock);
        // Reports the frame held in currentFrame when the unlock button is tapped; with no
        // listener set, the tap does nothing.
        unlockView.setOnClickListener(view -> {
            if (onFrameChangedListener != null) {
                onFrameChangedListener.onUnlockClick(currentFrame);
            }
        });
    }

    /**
     * These static accessors give the helper classes that fill and drive the list access to
     * private fields.
     */
    public static OnFrameChangeListener getOnFrameChangedListener(FrameScrollLayout layout) {
        return layout.onFrameChangedListener;
    }

    public static AdapterCallback getAdapterCallback(FrameScrollLayout layout) {
        return layout.adapterCallback;
    }

    public static void setFrameAdapter(FrameScrollLayout layout, FrameAdapter adapter) {
        layout.frameAdapter = adapter;
    }

    public static RecyclerView getFrameRecyclerView(FrameScrollLayout layout) {
        return layout.frameRecyclerView;
    }

    /**
     * The list is built on the first call only; later calls just take the new listener.
     */
    public void initFrames(OnFrameChangeListener listener) {
        onFrameChangedListener = listener;
        // The list doubles as a done flag: once it is built, the asset read, the background load
        // and the download are not started again.
        if (frameList != null) {
            return;
        }
        frameList = new ArrayList<>();
        FrameBean noFrame = new FrameBean();
        noFrame.index = -1;
        noFrame.iconRes = R.drawable.ic_frame_none;
        frameList.add(noFrame);
        try {
            for (String name : getContext().getAssets().list("photoframes")) {
                FrameBean frameBean = new FrameBean();
                // Asset frames get type 2 here, as in FrameSelectScrollLayout; the path stays
                // relative to the asset root.
                frameBean.type = 2;
                frameBean.path = "photoframes/" + name;
                frameList.add(frameBean);
            }
        } catch (IOException e) {
            // no bundled frames
        }
        Observable.create(new FrameListSource(this)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new FrameListConsumer(this));
        FrameDownloader.downloadFrames(new FrameDownloadCallback(this));
    }

    public FrameBean getCurrentFrameBean() {
        return currentFrame;
    }

    public void showUnlock(boolean show) {
        unlockView.setVisibility(show ? VISIBLE : GONE);
    }

    public void setCurrentUnlockPath(String path) {
        currentUnlockPath = path;
    }

    /**
     * The unlock ad was watched: the frame it was asked for is unlocked from now on.
     */
    public void unlockCurrentFrame() {
        // A null or empty path means no unlock was asked for, so nothing is stored or refreshed.
        if (TextUtils.isEmpty(currentUnlockPath)) {
            return;
        }
        // The unlock is stored with the current time, keyed by the file name alone rather than the
        // full path.
        ImageUtils.setUnlockBg(System.currentTimeMillis(), FileUtils.getFileName(currentUnlockPath));
        // Every entry with a matching path is marked, so duplicate entries unlock together.
        for (FrameBean frameBean : frameList) {
            if (currentUnlockPath.equals(frameBean.path)) {
                frameBean.unlocked = true;
            }
        }
        onVipSuccess();
    }

    /**
     * Locks are gone: the unlock button hides and the list drops its badges.
     */
    public void onVipSuccess() {
        showUnlock(false);
        if (frameAdapter != null) {
            frameAdapter.notifyDataSetChanged();
        }
    }
}
