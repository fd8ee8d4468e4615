/*
 * Fills a horizontal list of frames loaded off the main thread: FrameListLoader runs on the io
 * scheduler and FrameSelectListConsumer gets its result on the main thread. Both helpers reach
 * this layout through its public fields. loadGroupFrames is the shared step that lists one group's
 * asset folder.
 */
package com.dranebex.photoeditor.module.frame;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.frame.select.FrameListAdapter;
import app.frame.select.FrameListLoader;
import app.frame.select.FrameSelectListConsumer;
import app.photo.editor.bean.FrameBean;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The frame editor's strip for changing the frame: every frame, under its group's header.
 */
public class FrameSelectScrollLayout extends LinearLayout {

    public interface OnFrameSelectedListener {
    }

    /**
     * The list adapter's click target: it reaches this layout through owner.
     */
    public static class FrameListListener implements FrameListAdapter.OnFrameSelectListener {
        public final FrameSelectScrollLayout owner;

        public FrameListListener(FrameSelectScrollLayout owner) {
            this.owner = owner;
        }
    }

    public List<FrameBean> frames = new ArrayList<>();
    public RecyclerView recyclerView;
    public FrameListAdapter frameAdapter;
    /**
     * Made once with the layout, so the list adapter's callback always leads back to this
     * instance.
     */
    public FrameListListener frameSelectListener = new FrameListListener(this);
    public FrameBean selectedFrame;
    public OnFrameSelectedListener onFrameSelectedListener;
    private boolean framesLoading;

    public FrameSelectScrollLayout(Context context) {
        this(context, null);
    }

    public FrameSelectScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // The list is built in code rather than inflated: full width, and as tall as its items.
        addView(recyclerView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * The frames are read on the first call only; later calls just take the new listener.
     */
    public void initFrames(OnFrameSelectedListener listener) {
        onFrameSelectedListener = listener;
        // The flag is set before the load starts and is never cleared here, so a second call
        // during or after loading only swaps the listener.
        if (framesLoading) {
            return;
        }
        framesLoading = true;
        Observable.create(new FrameListLoader(this)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new FrameSelectListConsumer(this));
    }

    /**
     * The frames bundled in the assets' frames/&lt;group&gt; folder; an unknown group has none.
     */
    public static List<FrameBean> loadGroupFrames(View view, String group) {
        List<FrameBean> groupFrames = new ArrayList<>();
        try {
            // Only the view's context is used, to reach the assets. For example, a group x holding
            // a.png gives one frame with the path frames/x/a.png.
            String[] names = view.getContext().getAssets().list("frames/" + group);
            // A null listing or an IOException both leave the list empty, so callers always get a
            // list back.
            if (names != null) {
                for (String name : names) {
                    FrameBean frameBean = new FrameBean();
                    frameBean.type = 2;
                    frameBean.path = "frames/" + group + "/" + name;
                    groupFrames.add(frameBean);
                }
            }
        } catch (IOException e) {
            // no frames in this group
        }
        return groupFrames;
    }
}
