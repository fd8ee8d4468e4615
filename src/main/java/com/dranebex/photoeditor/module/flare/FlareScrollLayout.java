/*
 * A horizontal RecyclerView that lists the icons in FlareBitmaps.flareIcons and passes picks to
 * the listener given to initFlares. initFlares builds the layout manager and adapter, so the list
 * shows nothing until it has been called. currentIndex is a plain value that callers set and read,
 * and nothing in this class changes it on its own.
 */
package com.dranebex.photoeditor.module.flare;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.flare.FlareAdapter;
import app.flare.FlareBitmaps;

public class FlareScrollLayout extends RecyclerView {

    public boolean flaresInitialized = false;
    public int currentIndex = 0;
    public FlareAdapter flareAdapter;

    public FlareScrollLayout(Context context) {
        this(context, null);
    }

    public FlareScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlareScrollLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void initFlares(FlareAdapter.OnFlareChangeListener listener) {
        // Repeat calls return early, so the first listener and adapter stay in use for the life of
        // the view.
        if (flaresInitialized) return;
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        setLayoutManager(layoutManager);

        flareAdapter = new FlareAdapter(getContext(), FlareBitmaps.flareIcons,listener);
        setAdapter(flareAdapter);
        flaresInitialized = true;
    }

    public void setCurrentIndex(int position) {
        currentIndex = position;
    }
}
