package app.support.view.text;

import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;

/**
 * Shows a number in a text view; name is the view's name for the null check.
 */
public final class TextHelper {

    public static void setNumberText(TextView textView, String name, int number) {
        Intrinsics.checkExpressionValueIsNotNull(textView, name);
        textView.setText(String.valueOf(number));
    }
}
