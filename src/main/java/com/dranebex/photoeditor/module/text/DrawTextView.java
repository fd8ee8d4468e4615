/*
 * Draws one TextData and turns touches into changes of its matrix. The text is placed once, when a
 * centre is known from the constructor's area or from the first non-zero size. update then derives
 * textX/textY from that centre and picks the fill. drawText draws the background, border, outline
 * and letters under textData.matrix, so layout stays in the text's own coordinates while moves,
 * zooms and turns change only the matrix. Hit tests map the touch back through that matrix, and
 * the mode chosen on ACTION_DOWN steers every later event of the gesture.
 */
package com.dranebex.photoeditor.module.text;

import android.content.Context;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import app.billing.ImageUtils;
import app.photo.editor.module.text.TextData;

/**
 * Shows one TextData over the picture, laid out over the whole area it is added to. The text
 * moves when dragged; the handle at the box's lower right corner scales and turns it, the one at
 * its upper left deletes it (both shown while the text is selected). Taps and double taps go to
 * the listener. What it draws matches what the screens' savers draw from the same TextData.
 */
public class DrawTextView extends View {

    /**
     * onDelete comes from ACTION_UP on the delete handle; the two tap callbacks come from the
     * gesture detector, which only sees touches that begin on the text body, and both select the
     * view before calling out.
     */
    public interface OnDrawTextChangeListener {
        void onDelete(DrawTextView textView);

        void onSingleTap(DrawTextView textView);

        void onDoubleTap(TextData textData, DrawTextView textView);
    }

    /**
     * One of these is chosen by hitTest on ACTION_DOWN and kept until ACTION_UP or ACTION_CANCEL;
     * MODE_NONE makes the view decline the rest of the gesture.
     */
    private static final int MODE_NONE = 0;
    private static final int MODE_MOVE = 1;
    private static final int MODE_ZOOM = 2;
    private static final int MODE_DELETE = 3;

    private TextData textData;
    private OnDrawTextChangeListener listener;
    /**
     * While true the frame and both handles are drawn and the handles can be hit. Taps set it;
     * only setEditSelected clears it.
     */
    private boolean editSelected;
    /**
     * False until a centre is known; until then nothing is drawn and every touch is declined.
     */
    private boolean placed;
    /** Centre of the text in its own coordinates, kept when the text or its style changes. */
    private float centerX;
    private float centerY;
    private int mode = MODE_NONE;
    /**
     * Position of the previous accepted event. It is written on every accepted event, ACTION_DOWN
     * included, so the first ACTION_MOVE measures from the touch-down point.
     */
    private float lastX;
    private float lastY;
    /**
     * Reused buffer, recomputed by computeBox before each use because padding or text may have
     * changed since the last draw.
     */
    private final RectF box = new RectF();
    /**
     * The handle hit area is 1.5 times this radius, so 18dp.
     */
    private final float handleRadius = ImageUtils.dpToPx(12);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector gestureDetector;

    /**
     * Passing a 0 size leaves placement to onSizeChanged.
     */
    public DrawTextView(Context context, TextData textData) {
        this(context, textData, 0, 0);
    }

    /** The text starts at the centre of an area of the given size. */
    public DrawTextView(Context context, TextData textData, int areaWidth, int areaHeight) {
        super(context);
        this.textData = textData;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(ImageUtils.dpToPx(1));
        framePaint.setColor(Color.WHITE);
        // onSingleTapConfirmed fires only once the double-tap timeout has passed, so a double tap
        // never produces a single tap as well.
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                setEditSelected(true);
                if (listener != null) {
                    listener.onSingleTap(DrawTextView.this);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                setEditSelected(true);
                if (listener != null) {
                    listener.onDoubleTap(DrawTextView.this.textData, DrawTextView.this);
                }
                return true;
            }
        });
        // With a known area the text is placed at once; otherwise the first layout size places it.
        if (areaWidth > 0 && areaHeight > 0) {
            place(areaWidth, areaHeight);
        }
    }

    private void place(int width, int height) {
        placed = true;
        centerX = width / 2f;
        centerY = height / 2f;
        update();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only the first non-zero size places the text. Later size changes keep the centre, and
        // the matrix keeps the user's moves.
        if (!placed && w > 0 && h > 0) {
            place(w, h);
        }
    }

    public void setOnDrawTextChangeListener(OnDrawTextChangeListener listener) {
        this.listener = listener;
    }

    public void setEditSelected(boolean editSelected) {
        this.editSelected = editSelected;
        invalidate();
    }

    public TextData getTextData() {
        return textData;
    }

    /**
     * Replaces the data without laying it out; update recomputes textX/textY and the fill for the
     * new data.
     */
    public void setTextData(TextData textData) {
        this.textData = textData;
    }

    /** Lays the text out again around its centre, sets its fill and redraws. */
    public void update() {
        // textY is where canvas.drawText puts the baseline. Example: bounds 200x40 and centre
        // (300, 400) give textX 200 and textY 420, so the letters span roughly y 380 to 420.
        Rect bounds = textData.getTextBoundText();
        textData.textX = centerX - bounds.width() / 2f;
        textData.textY = centerY + bounds.height() / 2f;
        Paint paint = textData.textPaint;
        // A gradient of non-zero type takes precedence over textBitmap, and with neither the
        // paint's plain colour shows. The gradient's rect is the text's bounds, with its top at
        // textY minus the height.
        if (textData.gradient != null && textData.gradient.type != 0) {
            textData.gradient.setRectDrawInfo(textData.textX, textData.textY - bounds.height(), bounds.width(), bounds.height());
            paint.setShader(textData.gradient.getDrawGradientShader());
        } else if (textData.textBitmap != null) {
            // REPEAT tiles the bitmap across the letters in the text's own coordinates, so the
            // pattern moves and scales with the matrix.
            paint.setShader(new BitmapShader(textData.textBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        } else {
            paint.setShader(null);
        }
        invalidate();
    }

    /** The box around the text, in the text's own coordinates, as the savers compute it. */
    private void computeBox() {
        // Example: textX 200, textY 420, bounds 200x40 and paddings 20/10 give left 190, top 380,
        // right 412 and bottom 420.
        Rect bounds = textData.getTextBoundText();
        box.set(textData.textX - textData.paddingHorizontal + 10f,
                textData.textY - bounds.height() - textData.paddingVertical + 10f,
                textData.textX + bounds.width() + textData.paddingHorizontal * 1.1f - 10f,
                textData.textY + textData.paddingVertical - 10f);
    }

    private void drawBox(Canvas canvas, Paint paint) {
        // A radius of 0 draws square corners; otherwise the same radius is used on both axes.
        if (textData.cornerRadius == 0) {
            canvas.drawRect(box, paint);
        } else {
            canvas.drawRoundRect(box, textData.cornerRadius, textData.cornerRadius, paint);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!placed || textData.text == null) {
            return;
        }
        drawText(canvas);
        // The frame is drawn under the matrix so it turns and scales with the text. The handles
        // are drawn after restore, in screen coordinates, so they keep handleRadius at any zoom.
        // onDraw relies on the box that drawText just computed.
        if (editSelected) {
            canvas.save();
            canvas.concat(textData.matrix);
            canvas.drawRect(box, framePaint);
            canvas.restore();
            float[] corners = handleCorners();
            handlePaint.setColor(Color.RED);
            canvas.drawCircle(corners[0], corners[1], handleRadius, handlePaint);
            handlePaint.setColor(Color.BLUE);
            canvas.drawCircle(corners[2], corners[3], handleRadius, handlePaint);
        }
    }

    /** Draws the text as a saver does: with its matrix, without the selection frame. */
    public void drawText(Canvas canvas) {
        // This method is public, so it keeps its own guard for callers drawing outside onDraw.
        if (!placed || textData.text == null) {
            return;
        }
        TextData data = textData;
        canvas.save();
        canvas.concat(data.matrix);
        // Runs after concat, so the box is in the text's coordinates like the letters.
        computeBox();
        Paint bgPaint = null;
        // A colour fill and a gradient fill do not mix: a non-zero-type gradient replaces the
        // colour paint, and with neither set no box is filled.
        if (data.backgroundColor != 0) {
            bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            bgPaint.setColor(data.backgroundColor);
        }
        if (data.backgroundGradient != null && data.backgroundGradient.type != 0) {
            bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // The gradient spans the box, with its size cut to whole pixels.
            data.backgroundGradient.setRectDrawInfo(box.left, box.top, (int) box.width(), (int) box.height());
            bgPaint.setShader(data.backgroundGradient.getDrawGradientShader());
        }
        if (bgPaint != null) {
            drawBox(canvas, bgPaint);
        }
        // The colour border and the gradient border can both be drawn; the second pass reuses this
        // paint, and its shader covers the colour.
        Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(data.borderWidth);
        if (data.borderColor != 0) {
            borderPaint.setColor(data.borderColor);
            drawBox(canvas, borderPaint);
        }
        if (data.borderGradient != null && data.borderGradient.type != 0) {
            data.borderGradient.setRectDrawInfo(box.left, box.top, (int) box.width(), (int) box.height());
            borderPaint.setShader(data.borderGradient.getDrawGradientShader());
            drawBox(canvas, borderPaint);
        }
        if (data.strokeColor != 0) {
            // A thicker filled copy behind the letters shows round them as an outline.
            Paint strokePaint = new Paint(data.textPaint);
            // The shader is cleared so the outline is one flat colour, and the shadow layer is
            // cleared so the outline casts no second shadow.
            strokePaint.setShader(null);
            strokePaint.clearShadowLayer();
            strokePaint.setStyle(Paint.Style.FILL_AND_STROKE);
            strokePaint.setColor(data.strokeColor);
            strokePaint.setFakeBoldText(true);
            strokePaint.setStrokeJoin(Paint.Join.ROUND);
            // The width adds the text's own stroke, strokeWidth, and 1dp more for fake-bold text.
            // Example: 0 + 6 + 0 gives a 6px stroke centred on each glyph edge, so about 3px shows
            // outside it.
            float extra = data.textPaint.isFakeBoldText() ? ImageUtils.dpToPx(1) : 0;
            strokePaint.setStrokeWidth(data.textPaint.getStrokeWidth() + data.strokeWidth + extra);
            canvas.drawText(data.text, data.textX, data.textY, strokePaint);
        }
        // Drawn last, over the box, the border and the outline, which hides the inner half of the
        // outline stroke.
        canvas.drawText(data.text, data.textX, data.textY, data.textPaint);
        canvas.restore();
    }

    /** The delete corner (upper left) and the zoom corner (lower right) of the box, on screen. */
    private float[] handleCorners() {
        // Mapping through the matrix makes the handles follow the turned and scaled corners. The
        // result is {leftX, topY, rightX, bottomY}.
        computeBox();
        float[] corners = {box.left, box.top, box.right, box.bottom};
        textData.matrix.mapPoints(corners);
        return corners;
    }

    private int hitTest(float x, float y) {
        // Handles are tested before the body, and only while selected; the delete handle wins
        // where both overlap.
        if (editSelected) {
            float[] corners = handleCorners();
            if (Math.hypot(x - corners[0], y - corners[1]) <= handleRadius * 1.5f) {
                return MODE_DELETE;
            }
            if (Math.hypot(x - corners[2], y - corners[3]) <= handleRadius * 1.5f) {
                return MODE_ZOOM;
            }
        }
        // The touch is mapped into the text's coordinates, so the test runs against the upright
        // box even when the text is rotated.
        Matrix inverse = new Matrix();
        textData.matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        computeBox();
        return box.contains(point[0], point[1]) ? MODE_MOVE : MODE_NONE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mode = placed ? hitTest(x, y) : MODE_NONE;
            if (mode == MODE_NONE) {
                // Not on this text: let the views below have the touch.
                return false;
            }
        } else if (mode == MODE_NONE) {
            // The first event was declined, so the rest of the gesture is declined too.
            return false;
        }
        // The detector is fed only in move mode, so touches that begin on a handle never count as
        // taps.
        if (mode == MODE_MOVE) {
            gestureDetector.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (mode == MODE_MOVE) {
                    // The translation is posted in screen space, so the text follows the finger
                    // whatever its rotation or scale.
                    textData.matrix.postTranslate(x - lastX, y - lastY);
                    invalidate();
                } else if (mode == MODE_ZOOM) {
                    // Scale and turn about the box centre on screen. Example: centre (100,100),
                    // previous (150,100) and current (100,200) give distances 50 and 100, so scale
                    // 2, and angles 0° and 90°, so a 90° turn.
                    computeBox();
                    float[] center = {box.centerX(), box.centerY()};
                    textData.matrix.mapPoints(center);
                    double oldDistance = Math.hypot(lastX - center[0], lastY - center[1]);
                    double newDistance = Math.hypot(x - center[0], y - center[1]);
                    // A zero distance would divide by zero or give a 0 scale, so that step is
                    // skipped.
                    if (oldDistance > 0 && newDistance > 0) {
                        float scale = (float) (newDistance / oldDistance);
                        textData.matrix.postScale(scale, scale, center[0], center[1]);
                    }
                    double angle = Math.atan2(y - center[1], x - center[0]) - Math.atan2(lastY - center[1], lastX - center[0]);
                    textData.matrix.postRotate((float) Math.toDegrees(angle), center[0], center[1]);
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                // Deletes only if the finger lifts still on the delete handle; sliding off it
                // before lifting cancels.
                if (mode == MODE_DELETE && listener != null && hitTest(x, y) == MODE_DELETE) {
                    listener.onDelete(this);
                }
                mode = MODE_NONE;
                break;
            case MotionEvent.ACTION_CANCEL:
                mode = MODE_NONE;
                break;
        }
        // Only accepted events reach this point, so declined gestures leave the previous position
        // untouched.
        lastX = x;
        lastY = y;
        return true;
    }
}
