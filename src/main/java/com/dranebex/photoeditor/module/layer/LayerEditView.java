package com.dranebex.photoeditor.module.layer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.dranebex.photoeditor.R;
import com.dranebex.photoeditor.module.text.DrawTextView;
import com.dranebex.photoeditor.widget.StickerView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import app.photo.editor.module.text.TextData;
import app.photo.editor.util.ViewUtils;
import app.storage.StoragePaths;

/**
 * The layer screen's canvas: a picture of the chosen size (setSize), shown fitted and centred in
 * this view. At the bottom lies the background (a colour, a photo fitted inside it, round
 * corners), as FrameBgView draws it; over it the image layers and stickers (StickerView) and the
 * texts (DrawTextView), in the order they were added or brought to the top. They live in a
 * container covering the shown picture, so they work in its coordinates. saveImage() draws all of
 * it again at the chosen size.
 */
public class LayerEditView extends FrameLayout {

    public interface OnLayerEditListener {
    }

    public int sourceWidth;
    public int sourceHeight;
    public int showWidth;
    public int showHeight;
    public int bgColor = ViewUtils.getColor(R.color.white);
    public float cornerRadius = 0f;
    public Bitmap bgBitmap;
    public Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    public FrameLayout container;
    public ArrayList<DrawTextView> textViews = new ArrayList<>();
    public DrawTextView currentTextView;
    public StickerView currentStickerView;
    public OnLayerEditListener onLayerEditListener;

    public LayerEditView(Context context) {
        this(context, null);
    }

    public LayerEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        container = new FrameLayout(context);
        addView(container, new LayoutParams(0, 0));
    }

    public void setOnLayerEditListener(OnLayerEditListener listener) {
        this.onLayerEditListener = listener;
    }

    /**
     * Fits a width x height picture into the view. Before the first layout only the size is kept.
     */
    public void setSize(int width, int height) {
        sourceWidth = width;
        sourceHeight = height;
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        if (viewWidth == 0 && viewHeight == 0) {
            return;
        }
        showWidth = viewWidth;
        showHeight = showWidth * height / width;
        if (showHeight > viewHeight) {
            showHeight = viewHeight;
            showWidth = showHeight * width / height;
        }
        LayoutParams params = new LayoutParams(showWidth, showHeight);
        params.leftMargin = (viewWidth - showWidth) / 2;
        params.topMargin = (viewHeight - showHeight) / 2;
        container.setLayoutParams(params);
        invalidate();
    }

    public int getLayerShowWidth() {
        return showWidth;
    }

    public int getLayerShowHeight() {
        return showHeight;
    }

    public void changeBgBitmap(Bitmap bitmap) {
        bgBitmap = bitmap;
        invalidate();
    }

    public void changeBgColor(int color) {
        bgColor = color;
        invalidate();
    }

    /**
     * corner is in shown pixels.
     */
    public void changeBgCorner(float corner) {
        cornerRadius = corner;
        invalidate();
    }

    public void addStickerView(Bitmap bitmap) {
        final StickerView stickerView = new StickerView(getContext(), showWidth, showHeight);
        stickerView.setBitmap(bitmap);
        stickerView.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onDeleteClick() {
                container.removeView(stickerView);
                stickerView.destroySticker();
                if (currentStickerView == stickerView) {
                    currentStickerView = null;
                }
            }

            @Override
            public void onEdit(StickerView sticker) {
                setCurrentStickerView(sticker);
            }

            @Override
            public void onTop(StickerView sticker) {
                // bringToFront has already put it last among the container's children, which is
                // also the order saveImage draws in.
            }
        });
        container.addView(stickerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setCurrentStickerView(stickerView);
    }

    /**
     * Only one sticker is in edit at a time, and the opacity bar works on it.
     */
    public void setCurrentStickerView(StickerView stickerView) {
        if (currentStickerView != null && currentStickerView != stickerView) {
            currentStickerView.setInEdit(false);
        }
        currentStickerView = stickerView;
        stickerView.setInEdit(true);
        if (currentTextView != null) {
            currentTextView.setEditSelected(false);
        }
    }

    public void changeStickerOpacity(int percent) {
        if (currentStickerView != null) {
            currentStickerView.changeAlpha(percent);
        }
    }

    public void addText(TextData textData) {
        DrawTextView textView = new DrawTextView(getContext(), textData, showWidth, showHeight);
        textView.setOnDrawTextChangeListener(new DrawTextView.OnDrawTextChangeListener() {
            @Override
            public void onDelete(DrawTextView view) {
                container.removeView(view);
                textViews.remove(view);
                if (currentTextView == view) {
                    currentTextView = null;
                }
            }

            @Override
            public void onSingleTap(DrawTextView view) {
                setCurrentTextView(view);
            }

            @Override
            public void onDoubleTap(TextData data, DrawTextView view) {
                setCurrentTextView(view);
            }
        });
        textView.setEditSelected(true);
        textViews.add(textView);
        container.addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setCurrentTextView(textView);
    }

    public ArrayList<DrawTextView> getTextViewList() {
        return textViews;
    }

    public DrawTextView getCurrentTextView() {
        return currentTextView;
    }

    public void setCurrentTextView(DrawTextView textView) {
        if (currentTextView != null && currentTextView != textView) {
            currentTextView.setEditSelected(false);
        }
        currentTextView = textView;
        if (currentStickerView != null) {
            currentStickerView.setInEdit(false);
        }
    }

    /**
     * A touch on the canvas that no sticker or text took ends their editing, as in FrameBgView.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (currentStickerView != null) {
                currentStickerView.setInEdit(false);
            }
            if (currentTextView != null) {
                currentTextView.setEditSelected(false);
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showWidth == 0) {
            return;
        }
        canvas.save();
        canvas.translate(container.getLeft(), container.getTop());
        drawBackground(canvas);
        canvas.restore();
    }

    /**
     * The background in the shown picture's coordinates: the colour, then the photo fitted inside
     * and centred, both within the round corners.
     */
    private void drawBackground(Canvas canvas) {
        Path clip = new Path();
        clip.addRoundRect(new RectF(0, 0, showWidth, showHeight), cornerRadius, cornerRadius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clip);
        canvas.drawColor(bgColor);
        if (bgBitmap != null && !bgBitmap.isRecycled()) {
            float scale = Math.min(showWidth / (float) bgBitmap.getWidth(), showHeight / (float) bgBitmap.getHeight());
            Matrix matrix = new Matrix();
            matrix.setScale(scale, scale);
            matrix.postTranslate((showWidth - bgBitmap.getWidth() * scale) / 2f, (showHeight - bgBitmap.getHeight() * scale) / 2f);
            canvas.drawBitmap(bgBitmap, matrix, bitmapPaint);
        }
        canvas.restore();
    }

    /**
     * Draws the picture at the chosen size and saves it as a PNG.
     * @return the file's path, or "" when nothing could be saved
     */
    public String saveImage() {
        if (showWidth == 0 || showHeight == 0) {
            return "";
        }
        Bitmap output = Bitmap.createBitmap(sourceWidth, sourceHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        canvas.scale(sourceWidth / (float) showWidth, sourceHeight / (float) showHeight);
        drawBackground(canvas);
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (child instanceof StickerView) {
                StickerView sticker = (StickerView) child;
                canvas.drawBitmap(sticker.getmBitmap(), sticker.getBitmapMatrix(), sticker.getDrawPaint());
            } else if (child instanceof DrawTextView) {
                ((DrawTextView) child).drawText(canvas);
            }
        }
        String path = StoragePaths.getNewSavePngPicturePath();
        try (FileOutputStream out = new FileOutputStream(path)) {
            output.compress(Bitmap.CompressFormat.PNG, 100, out);
            return path;
        } catch (IOException e) {
            return "";
        } finally {
            output.recycle();
        }
    }
}
