/*
 * Builds a photo-frame editor from three inflated children: a background view, an ornament
 * container for stickers and texts, and a frame view on top. setFrameBitmap fits the frame bitmap
 * inside this view and records the show-area size and centering offsets. Sticker and text creation
 * and saveImage all read that show area, so it should run after layout and before them. Stickers
 * and texts are kept in lists in stacking order, and their callbacks drive the host activity's
 * panels through onFrameEditListener. saveImage redraws every layer at the frame bitmap's pixel
 * size and writes a PNG.
 */
package com.dranebex.photoeditor.module.frame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.dranebex.photoeditor.R;
import com.dranebex.photoeditor.activity.FrameEditActivity;
import com.dranebex.photoeditor.module.text.DrawEditTextLayout;
import com.dranebex.photoeditor.module.text.DrawTextView;
import com.dranebex.photoeditor.module.ucrop.OrnamentContainerLayout;
import com.dranebex.photoeditor.widget.StickerView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.frame.FrameEditFragmentHost;
import app.billing.ImageUtils;
import app.photo.editor.module.text.GradientData;
import app.photo.editor.module.text.TextData;
import app.storage.StoragePaths;

/**
 * 类的用途：用于边框编辑
 *         包含了
 * 框架视图 : FrameBgView, 主要用于边框背景展示
 * 单位覆盖容器布局 : OrnamentContainerLayout 用于文本，贴纸的展示
 * 视图 : PhotoFrameView 用于展示边框
 */

public class FrameEditView extends FrameLayout {

    /**
     * Declares no methods; the sticker and text callbacks cast this listener to
     * FrameEditFragmentHost to reach its activity, so only that type works here.
     */
    public interface OnFrameEditListener {

    }

    /**
     * The background view's listener: touching the background reaches this view through it.
     */
    public static class EditLayerListener implements FrameBgView.LayerBgListener {
        /**
         * Back-reference to the edit view that owns the background view this listener is attached
         * to.
         */
        public final FrameEditView frameEditView;

        public EditLayerListener(FrameEditView frameEditView) {
            this.frameEditView = frameEditView;
        }
    }

    /**
     * Set by setFrameBitmap; saveImage translates by the negated offsets so the show area's
     * top-left corner maps to the output bitmap origin.
     */
    public int offsetX;//展示区域的横轴偏移
    public int offsetY;//展示区域的纵轴偏移

    public FrameBgView bgView;//背景图
    public OrnamentContainerLayout ornamentLayout;//覆盖容器布局 包含文本和贴纸的容器布局
    public PhotoFrameView frameView;//包括了展示边框的View

    // 贴纸
    public List<StickerView> stickerViews = new ArrayList<>();

    /**
     * Parallel to textViews: addText appends to both and removeText removes from both, but
     * saveImage draws only from these TextData entries.
     */
    public ArrayList<TextData> textInfos = new ArrayList<>();

    public ArrayList<DrawTextView> textViews = new ArrayList<>();

    // 当前使用的文本/贴纸
    public DrawTextView currentTextView = null;
    /**
     * Set by a sticker's onEdit callback; changeStickerOpacity and getCurrentStickerProgress act
     * on it and do nothing or return 0 while it is null.
     */
    public StickerView currentStickerView = null;

    /**
     * Size in view pixels of the fitted frame; new stickers and texts are created with it, and
     * saveImage divides by it to scale back to bitmap pixels.
     */
    public int showAreaWidth;
    public int showAreaHeight;

    public OnFrameEditListener onFrameEditListener;

    public FrameEditView(Context context) {
        this(context, null);
    }

    public FrameEditView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates the layout with this view as the attached root, so the three child ids must exist
     * in that layout or the casts below get null.
     */
    public FrameEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.layout_frame_edit_view, this, true);

        // Child references are fetched once here and reused by every method; the background
        // listener is attached right after.
        bgView = (FrameBgView) findViewById(R.id.fbFrame);
        ornamentLayout = (OrnamentContainerLayout) findViewById(R.id.flFrameOrnament);
        frameView = (PhotoFrameView) findViewById(R.id.pfvFrame);


        /**
         * 建立 bgView 的监听
         */
        bgView.setOnLayerBgListener(new EditLayerListener(this) {


        });
    }

    /**
     * Static form of getCurrentTextView; it reads the same field.
     */
    public static DrawTextView currentTextViewOf(FrameEditView view) {
        return view.currentTextView;
    }

    /**
     * 更改背景颜色
     */
    public void changeBgColor(int colorInt, boolean retainAlpha) {
        // retainAlpha is passed straight to the background view, which decides how the color's
        // alpha is treated.
        bgView.changeBgColor(colorInt, retainAlpha);
    }

    public int getChangedBgColor() {
        return bgView.getChangedBgColor();
    }

    /**
     * 更改背景水平填充的范围
     */
    public void changeBgHorizationPadding(float percent) {
        bgView.changeHorizationSize(percent);
    }

    /**
     * 更改竖直填充范围
     */
    public void changeBgVerticalPadding(float percent) {
        bgView.changeVerticalSize(percent);
    }

    /**
     * 更改背景位图背景
     */
    public void changeBgBitmap(Bitmap bgBitmap) {
        bgView.changeBgBitmap(bgBitmap);
    }

    /**
     * 设置背景位图背景
     */
    public void setBgBitmap(Bitmap bgBitmap) {
        bgView.setBgBitmap(bgBitmap);
    }

    public int getShowAreaHeight() {
        return showAreaHeight;
    }

    public int getShowAreaWidth() {
        return showAreaWidth;
    }

    /**
     * 设置前景图片的展示
     * 按本View的宽高等比缩放边框位图并居中
     */
    public void setFrameBitmap(Bitmap frameBitmap) {
        RectF allRect = new RectF();
        //本View的宽高
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        //边框位图宽高
        int frameWidth = frameBitmap.getWidth();
        int frameHeight = frameBitmap.getHeight();

        int scaledFrameWidth = viewWidth;
        // Fits by width first, then by height if too tall. Example: view 1080x1920 and frame
        // 2000x3000 give 1080x1620, which fits. View 1080x600 and frame 3000x2000 give height 720,
        // so height becomes 600 and width 600*3000/2000 = 900. Integer division drops fractions.
        int scaledFrameHeight = viewWidth * frameHeight / frameWidth;
        //注意如果计算得出的高度大于本View的高度 再次按高度与位图的比例计算宽度
        if (scaledFrameHeight > viewHeight) {
            scaledFrameHeight = viewHeight;
            scaledFrameWidth = viewHeight * frameWidth / frameHeight;
        }
        //确定了本View里面实际的图片宽高
        showAreaWidth = scaledFrameWidth;
        showAreaHeight = scaledFrameHeight;

        //居中偏移
        offsetY = (viewHeight - showAreaHeight) / 2;
        // Centers the area; for the 900x600 case in a 1080 wide view, offsetX = (1080-900)/2 = 90
        // and offsetY = 0.
        offsetX = (viewWidth - showAreaWidth) / 2;

        Log.d("FrameEdit", "set size width " + frameWidth + ", height " + frameHeight + ", showBitmapWidth " + scaledFrameWidth + ", showBitmapHeight" + scaledFrameHeight);

        // The rectangle is in this view's coordinates and tells the frame view where to draw the
        // scaled bitmap.
        allRect.left = offsetX;
        allRect.top = offsetY;
        allRect.right = offsetX + scaledFrameWidth;
        allRect.bottom = offsetY + scaledFrameHeight;

        //设置前景图片
        frameView.setFrame(frameBitmap, allRect);

    }
    public void setOnFrameEditListener(OnFrameEditListener listener) {
        this.onFrameEditListener = listener;
    }

    /**
     * The background is sized first because the ornament container copies its clip rectangle, so
     * stickers and texts are bounded by the updated background area.
     */
    public void setSize(int imageWidth, int imageHeight) {
        bgView.setSize(imageWidth, imageHeight);

        ornamentLayout.setContainerRect(bgView.getRectClip());
    }

    /**
     * 将元素直接添加到当前容器内
     */
    public void addStickerView(Bitmap stickerBit) {
        // Each sticker is sized to the current show area, so it needs setFrameBitmap to have run.
        final StickerView stickerView = new StickerView(getContext(), showAreaWidth, showAreaHeight);
        stickerView.setBitmap(stickerBit);
        stickerView.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onDeleteClick() {
                // Removing the sticker from the list as well as the container keeps it out of
                // later saves; the host's sticker adjust bar is then hidden.
                stickerView.destroySticker();
                stickerViews.remove(stickerView);
                ornamentLayout.removeView(stickerView);
                if (onFrameEditListener != null) {

                    // hide the sticker adjust bar

                    RelativeLayout tvAdjust = (RelativeLayout) ((FrameEditFragmentHost) onFrameEditListener).activity._$_findCachedViewById(R.id.rlAdjustSticker);

                    tvAdjust.setVisibility(View.GONE);
                }
            }

            @Override
            public void onEdit(StickerView stickerView) {
                // Only one sticker is in edit mode at a time: the previous one is cleared before
                // the new one is marked. The host then closes other panels, shows the sticker bar,
                // and sets its seek bar and label to the alpha progress read from the
                // fevFramePhoto view.
                if (currentStickerView != null) {
                    currentStickerView.setInEdit(false);
                }
                currentStickerView = stickerView;
                currentStickerView.setInEdit(true);

                if (onFrameEditListener != null) {
                    FrameEditFragmentHost host = (FrameEditFragmentHost) onFrameEditListener;
                    host.activity.hideAdjustSticker();
                    host.activity.hideCurrentPanel();

                    host.activity._$_findCachedViewById(R.id.rlAdjustSticker).setVisibility(View.VISIBLE);

                    SeekBar sbProgress = (AppCompatSeekBar) host.activity._$_findCachedViewById(R.id.sbStickerAlpha);
                    FrameEditView fevFramePhoto = (FrameEditView) host.activity._$_findCachedViewById(R.id.fevFramePhoto);
                    sbProgress.setProgress(fevFramePhoto.getCurrentStickerProgress());

                    TextView tvProgress = (TextView) host.activity._$_findCachedViewById(R.id.tvStickerOpacity);
                    FrameEditView frameEditView = (FrameEditView) host.activity._$_findCachedViewById(R.id.fevFramePhoto);
                    tvProgress.setText(String.valueOf(frameEditView.getCurrentStickerProgress()));
                }
            }
            @Override
            public  void onTop(StickerView stickerView) {
                // Moves the sticker to the end of the list so saveImage draws it last. Example:
                // [A,B,C] with A tapped gives position 0 and size 3, so A is removed, tagged 3 and
                // re-added as [B,C,A]. The last sticker returns early, and a missing one (position
                // -1) fails the check.
                int position = stickerViews.indexOf(stickerView);
                int size = stickerViews.size();

                if (position == size - 1) {
                    return;
                }

                if (position > -1 && stickerViews != null && size > position) {
                    StickerView sticker = stickerViews.remove(position);
                    sticker.setTag(size);
                    stickerViews.add(sticker);
                    sticker.bringToFront();
                }
            }
        });
        // New stickers are appended, which makes them topmost both in the container and in the
        // save order.
        stickerViews.add(stickerView);
        ornamentLayout.addView(stickerView);
    }

    /**
     * percent goes to the current sticker's changeAlpha; with no sticker selected the call is
     * ignored.
     */
    public void changeStickerOpacity(int percent) {
        if (currentStickerView == null) {
            return;
        }
        currentStickerView.changeAlpha(percent);
    }

    public int getCurrentStickerProgress() {
        return currentStickerView != null ? currentStickerView.getAlphaProgress() : 0;
    }

    /**
     * A null TextData adds nothing. Otherwise the new text becomes selected and current, which
     * deselects the previous current text, and is appended to both lists and the container.
     */
    public void addText(final TextData info) {
        if (info == null) {
            return;
        }
        final DrawTextView textView = new DrawTextView(getContext(), info, showAreaWidth, showAreaHeight);
        textView.setOnDrawTextChangeListener(new DrawTextView.OnDrawTextChangeListener() {
            @Override
            public void onDelete(DrawTextView textView) {
                if (textView != null) {
                    removeText(info, textView);
                }
                if (onFrameEditListener != null) {
                    ((FrameEditFragmentHost) onFrameEditListener).activity.setTextSettingVisible(false);
                }
            }

            @Override
            public void onSingleTap(DrawTextView textView) {
                setCurrentTextView(textView);
                if (onFrameEditListener != null) {
                    ((FrameEditFragmentHost) onFrameEditListener).activity.setTextSettingVisible(true);
                }
            }

            @Override
            public void onDoubleTap(TextData textInfo, DrawTextView textView) {
                setCurrentTextView(textView);
                if (onFrameEditListener != null) {
                    FrameEditFragmentHost host = (FrameEditFragmentHost) onFrameEditListener;
                    ((DrawEditTextLayout) host.activity._$_findCachedViewById(R.id.dlFrameTextContainer)).updateText(textInfo, textView);
                    host.activity._$_findCachedViewById(R.id.rlHeaderFrameEdit).setVisibility(View.INVISIBLE);
                    RelativeLayout textContainer = (DrawEditTextLayout) host.activity._$_findCachedViewById(R.id.dlFrameTextContainer);
                    textContainer.setVisibility(View.VISIBLE);
                    ((DrawEditTextLayout) host.activity._$_findCachedViewById(R.id.dlFrameTextContainer)).onShow(true);

                    FrameEditActivity activity = host.activity;
                    activity.currentPanel = activity.PANEL_TEXT;
                }
            }
        });
        textView.setEditSelected(true);
        setCurrentTextView(textView);
        textInfos.add(info);
        textViews.add(textView);
        ornamentLayout.addView(textView);
    }

    /**
     * Removes the view and its TextData together so the parallel lists stay aligned; a pair that
     * is not present changes nothing.
     */
    public void removeText(TextData info, DrawTextView text) {
        ornamentLayout.removeView(text);
        if (textInfos != null) {
            textInfos.remove(info);
        }
        if (textViews != null) {
            textViews.remove(text);
        }
    }

    public ArrayList<DrawTextView> getTextViewList() {
        return textViews;
    }

    public void setCurrentTextView(DrawTextView textView) {

        // Only deselects the old view when it differs, so passing the current view again leaves it
        // selected; the new view's own selection state is not set here.
        if (currentTextView != null && currentTextView != textView) {

            currentTextView.setEditSelected(false);

        }
        currentTextView = textView;
    }



    public DrawTextView getCurrentTextView() { return currentTextView; }

    /**
     * 按边框位图的原始尺寸合成背景、边框、贴纸和文本，保存为 PNG
     * @return 保存的路径，失败时为空字符串
     */
    public String saveImage() {
        // The output has the frame bitmap's pixel size, not the on-screen show area, so the saved
        // image keeps the frame's full resolution.
        int bitmapWidth = frameView.getFrameBitmap().getWidth();//最大的bitmap宽度
        int bitmapHeight = frameView.getFrameBitmap().getHeight();//最大的bitmap高度

        //单位画布的初始化
        Bitmap output = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();

        paint.setAntiAlias(true);
        paint.setDither(true);

        //单位画布的保存历史栈
        int saveCount = canvas.saveLayer(-bitmapWidth, -bitmapHeight, bitmapWidth, bitmapHeight, null, Canvas.ALL_SAVE_FLAG);



        //展示区域相对位图的缩放
        float scaleX = showAreaWidth / (bitmapWidth * 1f);
        // Example: a 2000 px wide bitmap shown 1080 wide gives scaleX 0.54, and the inverse scales
        // by about 1.85 to turn show-area drawing into bitmap pixels.
        float scaleY = showAreaHeight / (bitmapHeight * 1f);
        Matrix matrix = new Matrix();
        matrix.reset();
        matrix.preScale(scaleX, scaleY);

        //Bitmap返回展示时Matrix
        Matrix invertMatrix = new Matrix();
        matrix.invert(invertMatrix);

        /**
         * 第一层  背景背景图层
         */
        Path cacheRectPath = new Path();

        // Clipping to the background's clip rectangle keeps the background paint and bitmap from
        // drawing outside that area.
        cacheRectPath.addRect(bgView.getRectClip(), Path.Direction.CW);//根据裁剪范围得到路径

        if (bgView.getBgBitmap() != null) {

            //使用invertMatrix将展示尺寸下的绘制变换到位图尺寸下
            canvas.setMatrix(invertMatrix);
            // The translation is applied before the inverse scale, so the view point (offsetX,
            // offsetY) lands at output (0,0).
            canvas.translate(-offsetX, -offsetY);

            canvas.clipPath(cacheRectPath);
            canvas.drawRect(bgView.getRectClip(), bgView.getBgPaint());

            // The background bitmap is shifted by the background view's padding and then drawn
            // with that view's own bitmap matrix.
            canvas.translate(bgView.getBitmapPaddingLeft(), bgView.getBitmapPaddingTop());
            canvas.drawBitmap(bgView.getBgBitmap(), bgView.getBgBitmapMatrix(), paint);

            // Restoring drops the inverse matrix, translation and clip, so the next layer starts
            // with an identity matrix.
            canvas.restoreToCount(saveCount);

        } else {
            canvas.setMatrix(invertMatrix);

            canvas.translate(-offsetX, -offsetY);
            canvas.clipPath(cacheRectPath);
            canvas.drawRect(bgView.getRectClip(), bgView.getBgPaint());

            canvas.restoreToCount(saveCount);
        }

        /**
         * 第二层 前景图片
         */
        if (frameView.getFrameBitmap() != null) {
            // With the identity matrix restored, the frame bitmap exactly fills the output at 1:1
            // over the background.
            canvas.drawBitmap(frameView.getFrameBitmap(), 0, 0, paint);
        }

        /**
         * 第三 四层 贴纸和文本
         */
        if (stickerViews != null && stickerViews.size() > 0) {
            // Stickers get the inverse scale but not the offset translation used for the
            // background, and list order sets which one ends up on top.
            canvas.setMatrix(invertMatrix);
            for (int i = 0; i < stickerViews.size(); i++) {

                canvas.drawBitmap(stickerViews.get(i).getmBitmap(), stickerViews.get(i).getBitmapMatrix(), stickerViews.get(i).getDrawPaint());
            }
            canvas.restoreToCount(saveCount);
        }

        if (textInfos != null) {

            // Uses the width ratio for both axes, e.g. 2000/1080 ≈ 1.85, post-applied after each
            // text's own matrix so positions and sizes scale up together.
            float sampling = bitmapWidth * 1.0f / showAreaWidth;

            for (int count = 0; count < textInfos.size(); count++) {

                TextData info = textInfos.get(count);

                Matrix textCanvasMatrix = new Matrix();
                textCanvasMatrix.set(textInfos.get(count).matrix);
                textCanvasMatrix.postScale(sampling, sampling);

                // setMatrix replaces the whole matrix, so each text starts fresh from its own
                // transform.
                canvas.setMatrix(textCanvasMatrix);

                // 画背景
                float left = info.textX - info.paddingHorizontal + 10.0f;
                // Background box around the text, in text space. Example: textX 100, textY 200,
                // bounds 300x50, paddings 20 and 10 give left 90, top 150, right 100+300+22-10 =
                // 412, bottom 200.
                float top = info.textY - info.getTextBoundText().height() - info.paddingVertical + 10.0f;
                float r = info.textX + info.getTextBoundText().width() + 1.1f * info.paddingHorizontal - 10.0f;
                float b = info.textY + info.paddingVertical - 10.0f;

                Paint bgPaint = null;

                // A solid background paint is built only for a non-transparent color.
                if (info.backgroundColor != Color.TRANSPARENT) {
                    bgPaint =  new Paint();

                    bgPaint.setColor(info.backgroundColor);
                    bgPaint.setAntiAlias(true);
                }
                GradientData drawGradientData = info.backgroundGradient;
                // A gradient with a non-zero type replaces any solid backgroundColor paint. When
                // both are set, only the gradient is drawn.
                if (drawGradientData != null && drawGradientData.type != 0) {
                    bgPaint = new Paint();
                    bgPaint.setAntiAlias(true);
                    drawGradientData.setRectDrawInfo(left, top, ((int)(r - left)), (int)(b - top));
                    bgPaint.setShader(drawGradientData.getDrawGradientShader());
                }

                // Nothing is filled when neither a solid color nor a typed gradient is set; a zero
                // corner radius draws a plain rectangle.
                if (bgPaint != null) {
                    if (info.cornerRadius == 0) {
                        canvas.drawRect(left, top, r, b, bgPaint);
                    } else {
                        canvas.drawRoundRect(new RectF(left, top, r, b), info.cornerRadius, info.cornerRadius, bgPaint);
                    }
                }
                // 画边框
                int strokeColor = info.borderColor;

                // One stroke paint serves both borders; when both are set, the gradient border is
                // drawn second with its shader over the solid one.
                Paint paint1 = new Paint();
                paint1.setAntiAlias(true);
                paint1.setStyle(Paint.Style.STROKE);

                if (strokeColor != Color.TRANSPARENT) {
                    paint1.setColor(strokeColor);
                    paint1.setStrokeWidth(info.borderWidth);

                    if (info.cornerRadius == 0) {
                        canvas.drawRect(left, top, r, b, paint1);
                    } else {
                        canvas.drawRoundRect(new RectF(left, top, r, b), info.cornerRadius, info.cornerRadius, paint1);
                    }
                }
                // 画渐变色边框
                GradientData gradientData = info.borderGradient;

                // A gradient border needs a non-zero type; its shader is laid out over the same
                // box as the background.
                if (gradientData != null && gradientData.type != 0) {
                    gradientData.setRectDrawInfo(left, top, ((int) (r - left)), ((int) (b - top)));
                    Shader shader = info.borderGradient.getDrawGradientShader();
                    paint1.setShader(shader);
                    paint1.setStrokeWidth(info.borderWidth);

                    if (info.cornerRadius == 0) {
                        canvas.drawRect(left, top, r, b, paint1);
                    } else {
                        canvas.drawRoundRect(new RectF(left, top, r, b), info.cornerRadius, info.cornerRadius, paint1);
                    }
                }

                // 画描边

                if (info.strokeColor != Color.TRANSPARENT) {
                    // The outline is the text drawn first in FILL_AND_STROKE with round joins, so
                    // the normal text drawn over it leaves a rim of strokeColor. Size, typeface,
                    // flags and alpha are copied from the text paint.
                    Paint mAdvanceStrokePaint = new Paint();

                    mAdvanceStrokePaint.setTextSize(info.textPaint.getTextSize());
                    mAdvanceStrokePaint.setTypeface(info.textPaint.getTypeface());
                    mAdvanceStrokePaint.setFlags(info.textPaint.getFlags());
                    mAdvanceStrokePaint.setAlpha(info.textPaint.getAlpha());

                    mAdvanceStrokePaint.setStyle(Paint.Style.FILL_AND_STROKE);
                    mAdvanceStrokePaint.setColor(info.strokeColor);
                    mAdvanceStrokePaint.setAntiAlias(true);
                    mAdvanceStrokePaint.setFakeBoldText(true);
                    mAdvanceStrokePaint.setStrokeJoin(Paint.Join.ROUND);

                    // The else-if chain copies at most one of skew, underline and strike-through,
                    // in that order of priority.
                    if (info.textPaint.getTextSkewX() != 0) {
                        mAdvanceStrokePaint.setTextSkewX(info.textPaint.getTextSkewX());
                    } else if (info.textPaint.isUnderlineText()) {
                        mAdvanceStrokePaint.setUnderlineText(true);
                    } else if (info.textPaint.isStrikeThruText()) {
                        mAdvanceStrokePaint.setStrikeThruText(true);
                    }

                    if (info.textPaint.isFakeBoldText()) {
                        // Stroke width is the text paint's stroke width plus info.strokeWidth,
                        // e.g. 0 + 6 = 6, plus one dp in pixels when the text is fake-bold.
                        mAdvanceStrokePaint.setStrokeWidth(info.textPaint.getStrokeWidth() + info.strokeWidth + ImageUtils.dpToPx(1));
                    } else {
                        mAdvanceStrokePaint.setStrokeWidth(info.textPaint.getStrokeWidth() + info.strokeWidth);
                    }

                    // Drawn before the text itself so the fill covers the inner half of the
                    // stroke.
                    canvas.drawText(info.text, info.textX, info.textY, mAdvanceStrokePaint);
                }

                // 画文字
                canvas.drawText(info.text, info.textX, info.textY, info.textPaint);

            }
        }

        // Final restore before encoding the output.
        canvas.restoreToCount(saveCount);

        FileOutputStream out = null;
        // Each save gets a new PNG path from StoragePaths.
        String picturePath = StoragePaths.getNewSavePngPicturePath();
        try {
            out = new FileOutputStream(picturePath);
            // PNG is lossless, so the quality value 100 has no effect on the result.
            output.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
            return picturePath;
        } catch (IOException e) {
            // Callers detect an IOException by the empty string; in both cases the finally block
            // recycles the output bitmap.
            return "";
        } finally {
            if (output != null) {
                output.recycle();
            }
        }
    }
}
