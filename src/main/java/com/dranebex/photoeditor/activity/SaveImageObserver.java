package com.dranebex.photoeditor.activity;

import android.view.View;

import com.dranebex.photoeditor.R;

import app.billing.ImageUtils;
import io.reactivex.functions.Consumer;

/**
 * Takes a processed shot: hides the spinner, shows the shot as the newest photo, and in the age
 * camera goes on to locate the face in it.
 */
public final class SaveImageObserver implements Consumer<String> {
    private final CameraActivity activity;

    public SaveImageObserver(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(String path) {
        activity.findViewById(R.id.pbCamera).setVisibility(View.GONE);
        activity.loadLatestPhoto(path);
        ImageUtils.scanFile(path);
        if (activity.isAgeCamera()) {
            FaceLocatingActivity.Companion.start(activity, path);
        }
    }
}
