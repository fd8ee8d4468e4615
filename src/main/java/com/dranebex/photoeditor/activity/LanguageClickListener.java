/*
 * Handles clicks on LanguageActivity. Each listener instance gets an action code when it is built,
 * and onClick turns that code into a locale tag passed to changeLanguage, or, for code 4, closes
 * the activity. The target is stored as Object and cast on every click, so it must be a
 * LanguageActivity.
 */
package com.dranebex.photoeditor.activity;

import android.view.View;


public final class LanguageClickListener implements View.OnClickListener {
    /**
     * Picks the branch in onClick. Codes 0 through 12 are handled; any other value fails only when
     * the view is clicked.
     */
    public final int action;
    public final Object target;

    public LanguageClickListener(int action, Object target) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(View it) {
        // The codes do not follow any ordering of the tags. For example, action 3 gives zh_HK and
        // action 5 gives en, so check this table before renumbering.
        switch (this.action) {
            case 0:
                ((LanguageActivity) this.target).changeLanguage("ja");
                return;
            case 1:
                ((LanguageActivity) this.target).changeLanguage("ko");
                return;
            case 2:
                ((LanguageActivity) this.target).changeLanguage("zh_CN");
                return;
            case 3:
                ((LanguageActivity) this.target).changeLanguage("zh_HK");
                return;
            case 4:
                ((LanguageActivity) this.target).finish();
                return;
            case 5:
                ((LanguageActivity) this.target).changeLanguage("en");
                return;
            case 6:
                ((LanguageActivity) this.target).changeLanguage("es");
                return;
            case 7:
                ((LanguageActivity) this.target).changeLanguage("pt");
                return;
            case 8:
                ((LanguageActivity) this.target).changeLanguage("fr");
                return;
            case 9:
                ((LanguageActivity) this.target).changeLanguage("it");
                return;
            case 10:
                ((LanguageActivity) this.target).changeLanguage("de");
                return;
            case 11:
                ((LanguageActivity) this.target).changeLanguage("hi");
                return;
            case 12:
                ((LanguageActivity) this.target).changeLanguage("ru");
                return;
            default:
                // Throwing null raises a NullPointerException, so an unknown code fails loudly
                // instead of being ignored.
                throw null;
        }
    }
}
