package com.dranebex.photoeditor.module.glitch.text;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.dranebex.photoeditor.R;

import java.util.Random;

/**
 * The splash's title: the app name drawn with a red and a cyan copy that jump sideways a few
 * times a second, like a glitching screen. start() shows it and starts the jumps; onDestroy()
 * stops them.
 */
public class GlitchTextEffect extends View {
    private static final long FRAME_MS = 80;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Random random = new Random();
    private final String text;
    private float offset;
    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            // mostly still, now and then a jump of up to 6% of the text size
            offset = random.nextInt(4) == 0 ? (random.nextFloat() - 0.5f) * paint.getTextSize() * 0.12f : 0;
            invalidate();
            postDelayed(this, FRAME_MS);
        }
    };

    public GlitchTextEffect(Context context, AttributeSet attrs) {
        super(context, attrs);
        text = context.getString(R.string.app_name);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setFakeBoldText(true);
        paint.setTextSize(getResources().getDisplayMetrics().scaledDensity * 32);
    }

    public void start() {
        setVisibility(VISIBLE);
        removeCallbacks(frame);
        post(frame);
    }

    public void onDestroy() {
        removeCallbacks(frame);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float x = getWidth() / 2f;
        float y = (getHeight() - paint.ascent() - paint.descent()) / 2f;
        paint.setColor(Color.RED);
        canvas.drawText(text, x - offset, y, paint);
        paint.setColor(Color.CYAN);
        canvas.drawText(text, x + offset, y, paint);
        paint.setColor(Color.WHITE);
        canvas.drawText(text, x, y, paint);
    }
}
