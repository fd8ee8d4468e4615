package app.frame;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Locale;

import app.billing.ImageUtils;
import app.photo.core.common.event.LanguageChangeEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The base of every screen: it runs in the language the user chose, and it is registered with
 * EventBus while it lives, so that its own and its subclasses' @Subscribe methods receive events.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(withLanguage(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Delivered after the posting screen has finished, so only the screens that stay open are
     * recreated in the new language.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onLanguageChange(LanguageChangeEvent event) {
        if (!isFinishing()) {
            recreate();
        }
    }

    /**
     * A context whose configuration carries the stored language ("en", or "zh_CN" with a region).
     */
    private static Context withLanguage(Context base) {
        String language = ImageUtils.getLanguage();
        if (TextUtils.isEmpty(language)) {
            return base;
        }
        String[] parts = language.split("_");
        Locale locale = parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
        Configuration configuration = new Configuration(base.getResources().getConfiguration());
        configuration.setLocale(locale);
        return base.createConfigurationContext(configuration);
    }
}
