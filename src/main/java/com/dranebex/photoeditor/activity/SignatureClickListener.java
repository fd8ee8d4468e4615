/*
 * Handles clicks on the WriteActivity signature screen. Action 0 closes it. Action 1 stores the
 * pad's signature and finishes with RESULT_OK. Action 2 clears the pad. Every branch casts the
 * target to WriteActivity.
 */
package com.dranebex.photoeditor.activity;

import com.dranebex.photoeditor.R;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import com.dranebex.photoeditor.AppApplication;
import com.github.gcacace.signaturepad.views.SignaturePad;


public final class SignatureClickListener implements View.OnClickListener {
    /**
     * Set once in the constructor; only the values 0, 1 and 2 are handled.
     */
    public final int action;
    public final Object target;

    public SignatureClickListener(int action, Object target) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(View it) {
        switch (this.action) {
            case 0:
                ((WriteActivity) this.target).finish();
                return;
            case 1:
                // The signature comes back through the static AppApplication.writeBitmap, not
                // through the result intent. It is set before finish so it is ready when the
                // caller resumes.
                Bitmap transparentSignatureBitmap = ((SignaturePad) ((WriteActivity) this.target)._$_findCachedViewById(R.id.signPad)).getTransparentSignatureBitmap(true);
                AppApplication.writeBitmap = transparentSignatureBitmap;
                ((WriteActivity) this.target).setResult(Activity.RESULT_OK, ((WriteActivity) this.target).getIntent());
                ((WriteActivity) this.target).finish();
                return;
            case 2:
                ((SignaturePad) ((WriteActivity) this.target)._$_findCachedViewById(R.id.signPad)).clear();
                return;
            default:
                // An unknown action throws a NullPointerException on click.
                throw null;
        }
    }
}
