/*
 * Provides the brush settings panel: 17 colour dots and a size seek bar, both feeding the photo
 * editor view through the host activity. Tapping a dot stores its colour in currentBrushColor and
 * calls selectDot, which moves the orange ring to that dot and pushes the colour to the
 * EditorView. Moving the seek bar sets the paint size, resizes a preview dot and updates the size
 * label, and the preview overlay shows only while the thumb is dragged. The listener must be an
 * EditImageActivity.EditImageBrushListener, because every use casts it to that type.
 */
package com.dranebex.photoeditor.module.editor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.dranebex.photoeditor.AppApplication;
import com.dranebex.photoeditor.R;
import com.dranebex.photoeditor.activity.EditImageActivity;

import app.photo.editor.util.ViewUtils;

public class BrushConfigLayout extends LinearLayout implements View.OnClickListener {
    public Context context;

    public interface BrushConfigChangeListener {

    }

    /**
     * Null until set; while it is null, colour and size changes stay inside this panel (stored
     * colour, label text) and never reach the editor.
     */
    public BrushConfigChangeListener listener;

    public void setOnBrushConfigChangeListener(BrushConfigChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Dot that currently has the ring; it starts as the first dot, which matches the white
     * starting colour set in initViews.
     */
    public RelativeLayout selectedDot;

    public AppCompatSeekBar sizeSeekBar;
    public TextView sizeLabel;

    /**
     * Divisor applied to the bitmap height in getCurrentBrushSize, and also the fallback size when
     * no height is known.
     */
    public int defaultSize = 45;
    public int currentBrushColor;

    /**
     * Set through setBitmapHeight; while it is 0 or negative, getCurrentBrushSize returns the
     * fixed 45.
     */
    public int bitmapHeight;

    public BrushConfigLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
    }

    public BrushConfigLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public BrushConfigLayout(Context context) {
        this(context, null);
    }

    /**
     * Inflates the layout, sets white as the initial colour and wires all 17 dots to onClick
     * before attaching the size bar callback.
     */
    public final void initViews() {
        LayoutInflater.from(context).inflate(R.layout.layout_brush_config, this);

        currentBrushColor = ViewUtils.getColor(R.color.white);

        selectedDot = (RelativeLayout) findViewById(R.id.dot_color_1);
        sizeSeekBar = (AppCompatSeekBar) findViewById(R.id.sbPaintSize);

        findViewById(R.id.dot_color_1).setOnClickListener(this);
        findViewById(R.id.dot_color_2).setOnClickListener(this);
        findViewById(R.id.dot_color_3).setOnClickListener(this);
        findViewById(R.id.dot_color_4).setOnClickListener(this);
        findViewById(R.id.dot_color_5).setOnClickListener(this);
        findViewById(R.id.dot_color_6).setOnClickListener(this);
        findViewById(R.id.dot_color_7).setOnClickListener(this);
        findViewById(R.id.dot_color_8).setOnClickListener(this);
        findViewById(R.id.dot_color_9).setOnClickListener(this);
        findViewById(R.id.dot_color_10).setOnClickListener(this);
        findViewById(R.id.dot_color_11).setOnClickListener(this);
        findViewById(R.id.dot_color_12).setOnClickListener(this);
        findViewById(R.id.dot_color_13).setOnClickListener(this);
        findViewById(R.id.dot_color_14).setOnClickListener(this);
        findViewById(R.id.dot_color_15).setOnClickListener(this);
        findViewById(R.id.dot_color_16).setOnClickListener(this);
        findViewById(R.id.dot_color_17).setOnClickListener(this);

        sizeLabel = (TextView) findViewById(R.id.tvPaintSize);

        sizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Without a listener only the label updates; the editor and the preview dot stay
                // unchanged.
                if (listener != null) {
                    EditImageActivity.EditImageBrushListener brushListener = (EditImageActivity.EditImageBrushListener) listener;
                    ((EditorView) brushListener.activity._$_findCachedViewById(R.id.evPhoto)).setPaintSize(progress);
                    // The size preview dot is the brush size plus a small margin
                    int dotSize = progress + 10;
                    // Layout params are in pixels, so progress 30 gives a 40 x 40 px dot, kept
                    // centred by CENTER_IN_PARENT.
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(dotSize, dotSize);
                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                    View brushSizeView = brushListener.activity._$_findCachedViewById(R.id.rlBrushSize);
                    brushSizeView.setLayoutParams(params);
                }
                // Concatenating with an empty string turns the int into its decimal text; for
                // example, 30 becomes "30".
                sizeLabel.setText(progress + "");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // The size preview overlay is visible only between touch start and touch stop, so
                // changing the progress from code never shows it.
                if (listener != null) {
                    ((RelativeLayout) ((EditImageActivity.EditImageBrushListener) listener).activity
                        ._$_findCachedViewById(R.id.rlBrushSizeShow)).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (listener != null) {
                    ((RelativeLayout) ((EditImageActivity.EditImageBrushListener) listener).activity
                        ._$_findCachedViewById(R.id.rlBrushSizeShow)).setVisibility(View.GONE);
                }
            }
        });
    }

    public int getCurrentBrushColor() {
        return this.currentBrushColor;
    }

    public int getCurrentBrushSize() {
        // The integer division runs before the float cast, so the remainder is dropped first: a
        // height of 1820 gives 1820 / 45 = 40, which at density 2.0 becomes 20 + 0.5 and truncates
        // to 20.
        return bitmapHeight > 0 ? (int) ((float) (bitmapHeight / defaultSize) / AppApplication.context.getResources().getDisplayMetrics().density + 0.5f) : 45;
    }

    public void setBitmapHeight(int height) {
        this.bitmapHeight = height;
    }

    /**
     * SeekBar calls onProgressChanged only when the value actually changes, and then the editor
     * size, preview dot and label update as if the user had moved the bar.
     */
    public void setCurrentSize(int width) {
        sizeSeekBar.setProgress(width);
    }

    @Override
    public void onClick(View v) {
        // Each dot sets one colour resource; the cast passed to selectDot requires every dot view
        // to be a RelativeLayout.
        switch (v.getId()) {
            case R.id.dot_color_1:
                currentBrushColor = ViewUtils.getColor(R.color.white);
                selectDot((RelativeLayout) v);
                break;
            case R.id.dot_color_2:
                currentBrushColor = ViewUtils.getColor(R.color.paintBrushDarkGray);
                selectDot((RelativeLayout) v);
                break;
            case R.id.dot_color_3:
                currentBrushColor = ViewUtils.getColor(R.color.paintBrushBlack);
                selectDot((RelativeLayout) v);
                break;
            case R.id.dot_color_4:
                currentBrushColor = ViewUtils.getColor(R.color.paintBrushRed);
                selectDot((RelativeLayout) v);
                break;
            case R.id.dot_color_5:
                currentBrushColor = ViewUtils.getColor(R.color.paintBrushLightRed);
                selectDot((RelativeLayout) v);
                break;
            case R.id.dot_color_6:
                currentBrushColor = ViewUtils.getColor(R.color.paintBrushBlue);
                selectDot((RelativeLayout) v);
                break;
            case R.id.dot_color_7:
                currentBrushColor = ViewUtils.getColor(R.color.paintBrushLightBlue);
                selectDot((RelativeLayout) v);
                break;
            case R.id.dot_color_8:
                currentBrushColor = ViewUtils.getColor(R.color.paintBrushDarkBlue);
                selectDot((RelativeLayout) v);
                break;
            case R.id.dot_color_9:
                currentBrushColor = ViewUtils.getColor(R.color.paintBrushPBlue);
                selectDot((RelativeLayout) v);
                break;
            case R.id.dot_color_10:
                currentBrushColor = ViewUtils.getColor(R.color.paintBrushGreen);
                selectDot((RelativeLayout) v);
                break;
            case R.id.dot_color_11:
                currentBrushColor = ViewUtils.getColor(R.color.paintBrushLightGreen);
                selectDot((RelativeLayout) v);
                break;
            case R.id.dot_color_12:
                currentBrushColor = ViewUtils.getColor(R.color.paintBrushYellow);
                selectDot((RelativeLayout) v);
                break;
            case R.id.dot_color_13:
                currentBrushColor = ViewUtils.getColor(R.color.paintBrushLightYellow);
                selectDot((RelativeLayout) v);
                break;
            case R.id.dot_color_14:
                currentBrushColor = ViewUtils.getColor(R.color.paintBrushPurple);
                selectDot((RelativeLayout) v);
                break;
            case R.id.dot_color_15:
                currentBrushColor = ViewUtils.getColor(R.color.paintBrushPink);
                selectDot((RelativeLayout) v);
                break;
            case R.id.dot_color_16:
                currentBrushColor = ViewUtils.getColor(R.color.paintBrushBrown);
                selectDot((RelativeLayout) v);
                break;
            case R.id.dot_color_17:
                currentBrushColor = ViewUtils.getColor(R.color.paintBrushGray);
                selectDot((RelativeLayout) v);
                break;
            default:
                break;
        }
    }

    /**
     * Clearing the old dot's background before ringing the new one keeps exactly one dot ringed,
     * and tapping the already selected dot just applies the ring and colour again.
     */
    public final void selectDot(RelativeLayout dot) {
        if (selectedDot != null) {
            selectedDot.setBackgroundResource(0);
        }

        dot.setBackgroundResource(R.drawable.bg_orange_ring);
        selectedDot = dot;

        if (listener != null) {
            int currentBrushColor = getCurrentBrushColor();
            ((EditorView) ((EditImageActivity.EditImageBrushListener) listener).activity
                ._$_findCachedViewById(R.id.evPhoto)).setPaintColor(currentBrushColor);
        }
    }

}
