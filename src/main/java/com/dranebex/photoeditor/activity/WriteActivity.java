/*
 * Signature drawing screen with a SignaturePad and a row of pen colours. onCreate wires three
 * buttons to SignatureClickListener instances told apart by index 0, 1 and 2. It also builds a
 * ColorAdapter over the stored pen colours with a PenColorListener, marks the first colour as
 * selected and sets the pad's starting pen colour. Views come from a per-activity cache keyed by
 * id.
 */
package com.dranebex.photoeditor.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranebex.photoeditor.R;
import com.github.gcacace.signaturepad.views.SignaturePad;

import java.util.HashMap;

import app.frame.BaseActivity;
import app.frame.PenColorListener;
import app.color.ColorAdapter;
import app.storage.StoragePaths;
import app.photo.editor.util.ViewUtils;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;


public final class WriteActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Has no members; only the static instance exists.
     */
    public static final Companion Companion = new Companion(null);
    /**
     * Assigned in onCreate; its selectedPosition marks the highlighted colour.
     */
    public ColorAdapter colorAdapter;
    public HashMap _$_findViewCache;

    public WriteActivity() {
        ViewUtils.getColor(R.color.paintBrushBlack);
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
        }


    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before the lookups below, since findViewById finds nothing until the layout is
        // set.
        setContentView(R.layout.activity_write);

        ((RelativeLayout) _$_findCachedViewById(R.id.rlBackWrite)).setOnClickListener(new SignatureClickListener(0, this));
        ((TextView) _$_findCachedViewById(R.id.tvApplySign)).setOnClickListener(new SignatureClickListener(1, this));
        ((TextView) _$_findCachedViewById(R.id.tvClearDraw)).setOnClickListener(new SignatureClickListener(2, this));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // The pen colours scroll sideways in a single row.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        RecyclerView recyclerView = (RecyclerView) _$_findCachedViewById(R.id.rvPenColorPicker);
        Intrinsics.checkExpressionValueIsNotNull(recyclerView, "rvPenColorPicker");
        recyclerView.setLayoutManager(linearLayoutManager);
        // The colour list comes from StoragePaths.getWritePenColor(), and taps on a colour go to a
        // PenColorListener bound to this activity.
        this.colorAdapter = new ColorAdapter(this, StoragePaths.getWritePenColor(), new PenColorListener(this));
        ColorAdapter colorAdapter = this.colorAdapter;
        if (colorAdapter != null) {
            // Set before setAdapter, so position 0 is the selection from the first bind.
            colorAdapter.selectedPosition = 0;
        }

        RecyclerView recyclerView2 = (RecyclerView) _$_findCachedViewById(R.id.rvPenColorPicker);
        Intrinsics.checkExpressionValueIsNotNull(recyclerView2, "rvPenColorPicker");
        recyclerView2.setAdapter(this.colorAdapter);
        ((SignaturePad) _$_findCachedViewById(R.id.signPad)).setPenColor(ViewUtils.getColor(R.color.paintBrushBlack));
    }

    public void onClick(View v) {
        if (ViewUtils.isFastClick()) {
        }
    }

    /**
     * Returns the cached View for the id, or calls findViewById and stores the result; a stored
     * null is treated as a miss next time.
     */
    public View _$_findCachedViewById(int i) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(Integer.valueOf(i));
        if (view != null) {
            return view;
        }
        view = findViewById(i);
        this._$_findViewCache.put(Integer.valueOf(i), view);
        return view;
    }
}
