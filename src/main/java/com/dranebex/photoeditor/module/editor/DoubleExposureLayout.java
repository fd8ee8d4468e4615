/*
 * Builds the bottom panel of the double exposure editor. It inflates the panel layout, wires the
 * cancel, apply and pick-image controls, and holds a horizontal list of blend-mode thumbnails.
 * Every action goes through the listener, which must be an EditImageExposureListener, to its
 * activity. Cancel and apply call the activity, and picking an image opens the gallery screen.
 * Opacity and blend-mode changes go to the preview view the activity holds as devExposure. The
 * base and blend bitmaps are shared with the thumbnail adapter, which is rebuilt whenever either
 * one changes.
 */
package com.dranebex.photoeditor.module.editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dranebex.photoeditor.R;
import com.dranebex.photoeditor.activity.EditImageActivity;
import com.dranebex.photoeditor.activity.GallerySelectActivity;

import app.adapter.ExposureAdapter;
import app.editor.BlendModes;
import app.listener.EditImageExposureListener;
import app.photo.editor.util.ViewUtils;

public class DoubleExposureLayout extends LinearLayout implements View.OnClickListener {

    public Context context;
    public LinearLayout imageContainer;
    public RecyclerView exposureList;
    public AppCompatSeekBar opacitySeekBar;
    public TextView photoLabel;
    public ImageView exposureImage;
    public Bitmap srcBitmap, dstBitmap;
    /**
     * Set through setOnGlitchListener. Every use casts it to EditImageExposureListener, so it must
     * be of that type. While it is null, clicks, seek bar moves and mode picks do nothing.
     */
    public ExposureListener glitchListener;
    public ExposureAdapter adapter;

    public DoubleExposureLayout(Context context) {
        this(context, null);
    }

    public DoubleExposureLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public DoubleExposureLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    private void initView() {
        // Inflating with this as root attaches the panel content directly to this LinearLayout, so
        // the lookups below search the inflated views.
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_double_exposure, this);

        contentView.findViewById(R.id.tvCancelExposure).setOnClickListener(this);
        contentView.findViewById(R.id.tvApplyExposure).setOnClickListener(this);

        imageContainer = contentView.findViewById(R.id.llExposureImage);
        exposureImage = contentView.findViewById(R.id.ivExposureImg);
        photoLabel = contentView.findViewById(R.id.tvExposurePhoto);

        exposureList = contentView.findViewById(R.id.rvExposureList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        exposureList.setLayoutManager(layoutManager);

        opacitySeekBar = contentView.findViewById(R.id.sbOpacityLevel);
        opacitySeekBar.setOnSeekBarChangeListener(new AppCompatSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user reach the preview; progress set from code does not change
                // the opacity.
                if (!fromUser) return;
                if (glitchListener != null) {
                    ((DoubleExposureView) ((EditImageExposureListener) glitchListener).activity
                            ._$_findCachedViewById(R.id.devExposure)).changeOpacity(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        imageContainer.setOnClickListener(this);
    }

    /**
     * Clears the base image and resets the picked image. The label is set last because
     * setExposureImage switches it to the replace text, which would otherwise remain.
     */
    public void closeExposure() {
        setDstBitmap(null);
        setExposureImage(null);
        photoLabel.setText(R.string.albums);
    }

    /**
     * Index of the blend mode last chosen in the list. It starts at 0, the same mode the preview
     * selects when a new blend image is set.
     */
    public int currentIndex = 0;

    public int getCurrentIndex() {
        return currentIndex;
    }

    @Override
    public void onClick(View v) {
        // Taps that ViewUtils.isFastClick reports as too quick are dropped before any action runs.
        if (ViewUtils.isFastClick()) return;
        switch (v.getId()) {
            case R.id.tvCancelExposure:
                if (glitchListener != null) {
                    ((EditImageExposureListener) glitchListener).activity.showExposureLayout(false);
                }
                break;
            case R.id.tvApplyExposure:
                if (glitchListener != null) {
                    ((EditImageExposureListener) glitchListener).activity.applyExposure();
                }
                break;
            // Tapping the image area opens the gallery picker from the activity and passes the
            // activity's gallery parameters.
            case R.id.llExposureImage:
                if (glitchListener != null) {
                    EditImageExposureListener listener = (EditImageExposureListener) glitchListener;
                    GallerySelectActivity.Companion companion = GallerySelectActivity.Companion;
                    EditImageActivity activity = listener.activity;
                    companion.getGOTO_SELECT_EXPOSURE();
                    companion.start(activity, 1008, listener.activity.galleryParams);
                }
                break;
            default:
                break;
        }
    }

    public void setOnGlitchListener(ExposureListener listener) {
        glitchListener = listener;
    }

    /**
     * Shows the picked image and stores it as the blend source. It then builds a new adapter so
     * each thumbnail previews the new pair, and switches the label to the replace text.
     */
    public void setExposureImage(Bitmap image) {

        Glide.with(context).load(image).into(exposureImage);
        exposureImage.setVisibility(VISIBLE);
        srcBitmap = image;
        adapter = new ExposureAdapter(context, itemListener, dstBitmap, srcBitmap);
        exposureList.setAdapter(adapter);


        photoLabel.setText(R.string.replace);
    }

    /**
     * Stores the base image and builds a new adapter with it and the current source, so the two
     * setters can be called in either order.
     */
    public void setDstBitmap(Bitmap image) {
        dstBitmap = image;
        adapter = new ExposureAdapter(context, itemListener, dstBitmap, srcBitmap);
        exposureList.setAdapter(adapter);

    }

    public interface ExposureListener {
    }

    /**
     * The adapter reports the chosen item here: the index is stored and its blend mode goes to the
     * preview.
     */
    public ExposureAdapter.ItemListener itemListener = new ExposureAdapter.ItemListener() {
        @Override
        public void selectMode(int position) {
            currentIndex = position;
            // position indexes BlendModes.blendModes directly, so the adapter must only report
            // positions inside that array.
            if (glitchListener != null) {
                ((DoubleExposureView) ((EditImageExposureListener) glitchListener).activity
                        ._$_findCachedViewById(R.id.devExposure)).chaneMode(BlendModes.blendModes[position]);
            }
        }
    };


}
