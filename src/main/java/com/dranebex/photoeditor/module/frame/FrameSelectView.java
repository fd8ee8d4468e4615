package com.dranebex.photoeditor.module.frame;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.frame.select.FrameAdapterUpdater;
import app.frame.select.FrameSelectAdapter;
import app.frame.select.FrameSelectListener;
import app.frame.select.LocalFrameScanner;
import app.photo.editor.bean.FrameBean;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * A grid of frames to pick from: the local ones (bundled photoframes and the local frames folder)
 * or one bundled group.
 */
public class FrameSelectView extends RecyclerView {

    public interface OnFrameSelectListener {
        void onSelect(FrameBean frameBean);
    }

    public List<FrameBean> localFrames;
    public OnFrameSelectListener onFrameSelectListener;

    public FrameSelectView(Context context) {
        this(context, null);
    }

    public FrameSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new GridLayoutManager(context, 3));
    }

    /**
     * "local" is scanned off the main thread and the grid is refreshed when frames were added; a
     * group is read once.
     */
    public void loadFrames(String category) {
        if ("local".equals(category)) {
            Observable.create(new LocalFrameScanner(this)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new FrameAdapterUpdater(this));
        } else if (localFrames == null) {
            localFrames = FrameSelectScrollLayout.loadGroupFrames(this, category);
            refreshAdapter(this);
        }
    }

    public static void refreshAdapter(FrameSelectView view) {
        view.setAdapter(new FrameSelectAdapter(view.getContext(), view.localFrames, new FrameSelectListener(view)));
    }
}
