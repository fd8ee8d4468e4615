package app.color;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranebex.photoeditor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import app.storage.StoragePaths;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ColorAdapterTest {

    @Test
    public void pickedSwatchGivesItsColourAndEmptyGivesTransparent() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        List<String> picks = new ArrayList<>();
        ColorAdapter adapter = new ColorAdapter(activity, StoragePaths.getLayerBackgroundColor(),
                (color, position) -> picks.add(Integer.toHexString(color) + "@" + position));
        list.setAdapter(adapter);
        activity.setContentView(list);
        ShadowLooper.idleMainLooper();

        list.getChildAt(2).performClick();
        list.getChildAt(0).performClick();
        assertEquals("[" + Integer.toHexString(Color.parseColor("#EFDECD")) + "@2, 0@0]", picks.toString());
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.vItemColorSelected).getVisibility());
        assertEquals(View.GONE, list.getChildAt(2).findViewById(R.id.vItemColorSelected).getVisibility());
    }
}
