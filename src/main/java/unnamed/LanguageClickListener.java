package unnamed;

import android.view.View;

import com.dranebex.photoeditor.activity.LanguageActivity;

/**
 * Handles the language screen's buttons. Codes 0 to 3 and 5 to 12 each pass a fixed tag to
 * changeLanguage, and code 4 closes the screen without changing anything. Any other code throws a
 * NullPointerException.
 */
public final class LanguageClickListener implements View.OnClickListener {
    public final int action;
    public final Object target;

    public LanguageClickListener(int action, Object target) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(View it) {
        switch (this.action) {
            case 0:
                LanguageActivity.access$changeLanguage((LanguageActivity) this.target, "ja");
                return;
            case 1:
                LanguageActivity.access$changeLanguage((LanguageActivity) this.target, "ko");
                return;
            case 2:
                // The two Chinese entries carry a region after an underscore, while the rest are
                // bare language codes. changeLanguage receives both forms as written.
                LanguageActivity.access$changeLanguage((LanguageActivity) this.target, "zh_CN");
                return;
            case 3:
                LanguageActivity.access$changeLanguage((LanguageActivity) this.target, "zh_HK");
                return;
            case 4:
                ((LanguageActivity) this.target).finish();
                return;
            case 5:
                LanguageActivity.access$changeLanguage((LanguageActivity) this.target, "en");
                return;
            case 6:
                LanguageActivity.access$changeLanguage((LanguageActivity) this.target, "es");
                return;
            case 7:
                LanguageActivity.access$changeLanguage((LanguageActivity) this.target, "pt");
                return;
            case 8:
                LanguageActivity.access$changeLanguage((LanguageActivity) this.target, "fr");
                return;
            case 9:
                LanguageActivity.access$changeLanguage((LanguageActivity) this.target, "it");
                return;
            case 10:
                LanguageActivity.access$changeLanguage((LanguageActivity) this.target, "de");
                return;
            case 11:
                LanguageActivity.access$changeLanguage((LanguageActivity) this.target, "hi");
                return;
            case 12:
                LanguageActivity.access$changeLanguage((LanguageActivity) this.target, "ru");
                return;
            default:
                throw null;
        }
    }
}
