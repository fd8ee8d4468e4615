/*
 * Checks that choosing Spanish on the language screen stores the language, closes that screen, and
 * switches the locale of a settings screen left open beneath it and of one opened afterwards.
 */
package com.dranebex.photoeditor.activity;

import com.dranebex.photoeditor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import app.billing.ImageUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LanguageActivityTest {

    @Test
    public void chosenLanguageIsStoredAndApplied() {
        // Built first and left resumed below, so it is the screen that must follow the language
        // change.
        ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class).setup();
        LanguageActivity language = Robolectric.buildActivity(LanguageActivity.class).setup().get();

        language.findViewById(R.id.tvLangSpanish).performClick();
        ShadowLooper.idleMainLooper();

        // ImageUtils.getLanguage reads back the stored code.
        assertEquals("es", ImageUtils.getLanguage());
        assertTrue(language.isFinishing());
        // The screen left open below is recreated in the new language, and new screens open in it.
        SettingActivity recreated = settings.get();
        assertEquals("es", recreated.getResources().getConfiguration().getLocales().get(0).getLanguage());
        SettingActivity opened = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("es", opened.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }
}
