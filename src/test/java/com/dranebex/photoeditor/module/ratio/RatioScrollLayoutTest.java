package com.dranebex.photoeditor.module.ratio;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class RatioScrollLayoutTest {

    @Test
    public void tappedRatioIsReported() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RatioScrollLayout ratios = new RatioScrollLayout(activity);
        List<String> picked = new ArrayList<>();
        ratios.setOnRatioChangeListener((x, y) -> picked.add(x + ":" + y));

        TextView item = (TextView) ((ViewGroup) ratios.getChildAt(0)).getChildAt(7);
        item.performClick();
        assertEquals("9:16", item.getText().toString());
        assertEquals("[9.0:16.0]", picked.toString());
    }
}
