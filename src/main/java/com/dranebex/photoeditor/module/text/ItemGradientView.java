package com.dranebex.photoeditor.module.text;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import app.photo.editor.module.text.GradientData;

/**
 * A picker cell showing a gradient, drawn from the preview rectangle its caller set on the
 * GradientData (setRectInfo). A gradient of type 0 ("none") shows as a plain grey cell.
 */
public class ItemGradientView extends View {
    private GradientData gradientData;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ItemGradientView(Context context) {
        this(context, null);
    }

    public ItemGradientView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGradientData(GradientData gradientData) {
        this.gradientData = gradientData;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (gradientData == null) {
            return;
        }
        paint.setColor(Color.LTGRAY);
        paint.setShader(gradientData.getGradientShader());
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
    }
}
