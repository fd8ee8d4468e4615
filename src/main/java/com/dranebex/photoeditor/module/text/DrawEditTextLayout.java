package com.dranebex.photoeditor.module.text;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.dranebex.photoeditor.R;

import app.billing.ImageUtils;
import app.photo.editor.module.text.TextData;

/**
 * The overlay where a text is typed. Done hands a new text to onAddTextData, or, after
 * updateText, the edited one to onUpdateTextData; Done and Cancel then call onHidden, and the
 * screen hides the overlay with onShow(false), which ends the edit.
 */
public class DrawEditTextLayout extends RelativeLayout {

    public interface EditTextListener {
        void onAddTextData(TextData textData);

        void onUpdateTextData(TextData textData, DrawTextView textView);

        void onHidden();
    }

    private Activity activity;
    private EditTextListener listener;
    private final EditText etText;
    private TextData editTextData;
    private DrawTextView editTextView;
    /** The area the text goes on; 0 = this overlay's size. A new text is sized to fit it. */
    private float textContainerWidth;
    private float textContainerHeight;

    public DrawEditTextLayout(Context context) {
        this(context, null);
    }

    public DrawEditTextLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_draw_edit_text, this);
        etText = findViewById(R.id.etDrawText);
        findViewById(R.id.tvDrawTextDone).setOnClickListener(v -> onDone());
        findViewById(R.id.tvDrawTextCancel).setOnClickListener(v -> {
            if (listener != null) {
                listener.onHidden();
            }
        });
    }

    public void init(Activity activity, EditTextListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void setTextContainerWidth(float width) {
        textContainerWidth = width;
    }

    public void setTextContainerHeight(float height) {
        textContainerHeight = height;
    }

    /** The next Done edits this text instead of adding one. */
    public void updateText(TextData textData, DrawTextView textView) {
        editTextData = textData;
        editTextView = textView;
        etText.setText(textData != null ? textData.text : "");
        etText.setSelection(etText.length());
    }

    public void onShow(boolean show) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (show) {
            etText.requestFocus();
            imm.showSoftInput(etText, InputMethodManager.SHOW_IMPLICIT);
        } else {
            imm.hideSoftInputFromWindow(etText.getWindowToken(), 0);
            editTextData = null;
            editTextView = null;
            etText.setText("");
        }
    }

    private void onDone() {
        String text = etText.getText().toString();
        if (listener == null) {
            return;
        }
        if (text.trim().length() > 0) {
            if (editTextData != null) {
                editTextData.text = text;
                if (editTextView != null) {
                    editTextView.update();
                }
                listener.onUpdateTextData(editTextData, editTextView);
            } else {
                listener.onAddTextData(newTextData(text));
            }
        }
        listener.onHidden();
    }

    /** 32 dp letters, smaller when the text would not fit 80% of the area's width or a third of its height. */
    private TextData newTextData(String text) {
        TextData textData = new TextData(text, ImageUtils.dpToPx(32));
        float width = textContainerWidth > 0 ? textContainerWidth : getWidth();
        float height = textContainerHeight > 0 ? textContainerHeight : getHeight();
        Rect bounds = textData.getTextBoundText();
        float scale = 1f;
        if (width > 0 && bounds.width() > width * 0.8f) {
            scale = width * 0.8f / bounds.width();
        }
        if (height > 0 && bounds.height() * scale > height / 3f) {
            scale = height / 3f / bounds.height();
        }
        textData.textPaint.setTextSize(textData.textPaint.getTextSize() * scale);
        return textData;
    }
}
