/*
 * Shows one row per language, marks the row for the stored language in blue, and gives every row,
 * plus the back arrow, a LanguageClickListener built with its own number and this activity.
 * changeLanguage saves the chosen code in the ImageUtils cache under "app_language" and posts a
 * LanguageChangeEvent on EventBus's default bus, so that registered subscribers can react. It then
 * closes the screen; choosing the language that is already stored only closes it.
 */
package com.dranebex.photoeditor.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.dranebex.photoeditor.R;

import java.util.HashMap;

import app.frame.BaseActivity;
import app.billing.ImageUtils;
import app.photo.core.common.event.LanguageChangeEvent;
import app.photo.editor.util.ViewUtils;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.greenrobot.eventbus.EventBus;


public final class LanguageActivity extends BaseActivity {
    public static final Companion Companion = new Companion();
    /**
     * Maps view ids to views; it is created lazily on the first lookup.
     */
    public HashMap _$_findViewCache;

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * Stores the chosen language and notifies listeners, unless it is already the current one.
     */
    public final void changeLanguage(String language) {
        // An empty stored language never matches, so a first choice is always saved; for example,
        // with "fr" stored, choosing "fr" only finishes, while with nothing stored, any choice is
        // saved and announced.
        String currentLanguage = ImageUtils.getLanguage();
        if (!TextUtils.isEmpty(currentLanguage) && Intrinsics.areEqual(currentLanguage, language)) {
            finish();
        } else {
            ImageUtils.getACache().put("app_language", language);
            // The event is posted before finish, so subscribers learn of the change while this
            // screen is still closing.
            EventBus.getDefault().post(new LanguageChangeEvent());
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);
        ((AppCompatImageView) _$_findCachedViewById(R.id.ivLanguageBack)).setOnClickListener(new LanguageClickListener(4, this));
        ((TextView) _$_findCachedViewById(R.id.tvLangEnglish)).setOnClickListener(new LanguageClickListener(5, this));
        ((TextView) _$_findCachedViewById(R.id.tvLangSpanish)).setOnClickListener(new LanguageClickListener(6, this));
        ((TextView) _$_findCachedViewById(R.id.tvLangPortuguese)).setOnClickListener(new LanguageClickListener(7, this));
        ((TextView) _$_findCachedViewById(R.id.tvLangFrench)).setOnClickListener(new LanguageClickListener(8, this));
        ((TextView) _$_findCachedViewById(R.id.tvLangItalian)).setOnClickListener(new LanguageClickListener(9, this));
        ((TextView) _$_findCachedViewById(R.id.tvLangGerman)).setOnClickListener(new LanguageClickListener(10, this));
        ((TextView) _$_findCachedViewById(R.id.tvLangHindi)).setOnClickListener(new LanguageClickListener(11, this));
        ((TextView) _$_findCachedViewById(R.id.tvLangRussian)).setOnClickListener(new LanguageClickListener(12, this));
        ((TextView) _$_findCachedViewById(R.id.tvLangJapanese)).setOnClickListener(new LanguageClickListener(0, this));
        ((TextView) _$_findCachedViewById(R.id.tvLangKorean)).setOnClickListener(new LanguageClickListener(1, this));
        ((TextView) _$_findCachedViewById(R.id.tvLangSimpleChinese)).setOnClickListener(new LanguageClickListener(2, this));
        ((TextView) _$_findCachedViewById(R.id.tvLangTraditionalChinese)).setOnClickListener(new LanguageClickListener(3, this));
        // Marks at most one row: "zh_HK" and "zh_TW" both mark the Traditional Chinese row, and an
        // unknown or empty code leaves every row in its default color.
        String language = ImageUtils.getLanguage();
        if (!TextUtils.isEmpty(language)) {
            if (Intrinsics.areEqual(language, "en")) {
                ((TextView) _$_findCachedViewById(R.id.tvLangEnglish)).setTextColor(ViewUtils.getColor(R.color.paintBrushBlue));
            } else if (Intrinsics.areEqual(language, "es")) {
                ((TextView) _$_findCachedViewById(R.id.tvLangSpanish)).setTextColor(ViewUtils.getColor(R.color.paintBrushBlue));
            } else if (Intrinsics.areEqual(language, "pt")) {
                ((TextView) _$_findCachedViewById(R.id.tvLangPortuguese)).setTextColor(ViewUtils.getColor(R.color.paintBrushBlue));
            } else if (Intrinsics.areEqual(language, "fr")) {
                ((TextView) _$_findCachedViewById(R.id.tvLangFrench)).setTextColor(ViewUtils.getColor(R.color.paintBrushBlue));
            } else if (Intrinsics.areEqual(language, "it")) {
                ((TextView) _$_findCachedViewById(R.id.tvLangItalian)).setTextColor(ViewUtils.getColor(R.color.paintBrushBlue));
            } else if (Intrinsics.areEqual(language, "de")) {
                ((TextView) _$_findCachedViewById(R.id.tvLangGerman)).setTextColor(ViewUtils.getColor(R.color.paintBrushBlue));
            } else if (Intrinsics.areEqual(language, "hi")) {
                ((TextView) _$_findCachedViewById(R.id.tvLangHindi)).setTextColor(ViewUtils.getColor(R.color.paintBrushBlue));
            } else if (Intrinsics.areEqual(language, "ja")) {
                ((TextView) _$_findCachedViewById(R.id.tvLangJapanese)).setTextColor(ViewUtils.getColor(R.color.paintBrushBlue));
            } else if (Intrinsics.areEqual(language, "ko")) {
                ((TextView) _$_findCachedViewById(R.id.tvLangKorean)).setTextColor(ViewUtils.getColor(R.color.paintBrushBlue));
            } else if (Intrinsics.areEqual(language, "zh_CN")) {
                ((TextView) _$_findCachedViewById(R.id.tvLangSimpleChinese)).setTextColor(ViewUtils.getColor(R.color.paintBrushBlue));
            } else if (Intrinsics.areEqual(language, "zh_HK") || Intrinsics.areEqual(language, "zh_TW")) {
                ((TextView) _$_findCachedViewById(R.id.tvLangTraditionalChinese)).setTextColor(ViewUtils.getColor(R.color.paintBrushBlue));
            } else if (Intrinsics.areEqual(language, "ru")) {
                ((TextView) _$_findCachedViewById(R.id.tvLangRussian)).setTextColor(ViewUtils.getColor(R.color.paintBrushBlue));
            }
        }
    }

    /**
     * Returns the cached view for the id, or looks it up with findViewById and stores it; a stored
     * null counts as a miss, so the lookup is repeated on the next call.
     */
    public View _$_findCachedViewById(int i) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(i);
        if (view == null) {
            View findViewById = findViewById(i);
            this._$_findViewCache.put(Integer.valueOf(i), findViewById);
            return findViewById;
        }
        return view;
    }
}
