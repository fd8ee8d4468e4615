/*
 * Robolectric test that builds the settings screen, checks the text of its version label, then
 * clicks the language row and checks that the next started activity is LanguageActivity.
 */
package com.dranebex.photoeditor.activity;

import android.content.Intent;
import android.widget.TextView;

import com.dranebex.photoeditor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Test
    public void showsVersionAndOpensLanguage() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("V 1.0", ((TextView) activity.findViewById(R.id.tvVersion)).getText().toString());

        activity.findViewById(R.id.llLanguage).performClick();
        // getNextStartedActivity hands back the intent Robolectric recorded for the click, so a
        // click that started nothing gives null here.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LanguageActivity.class.getName(), next.getComponent().getClassName());
    }
}
