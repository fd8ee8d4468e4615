/*
 * Shows a two-column grid of layer sizes and routes the user's pick onward. onCreate inflates the
 * layout, wires the back icon and gives a LayerSizeAdapter the shared listener. A fixed size from
 * the adapter opens LayerActivity with that width and height, while the custom entry opens a
 * CustomSizeDialog. Views are looked up through a per-activity cache keyed by id.
 */
package com.dranebex.photoeditor.activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranebex.photoeditor.R;

import java.util.HashMap;

import app.sticker.LayerSizeAdapter;
import app.core.main.dialog.CustomSizeDialog;
import app.frame.BackClickListener;
import app.frame.BaseActivity;
import app.frame.CustomSizeListener;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class LayerSizeSelectActivity extends BaseActivity {

	public static final Companion Companion = new Companion(null);
	
	/* adapter */
	public LayerSizeAdapter adapter;
	
	/**
	 * Map from view id to View, created lazily on the first lookup.
	 */
	public HashMap _$_findViewCache;
	
	/**
	 * Passed to the adapter in onCreate, so both callbacks arrive from taps on the adapter's
	 * items.
	 */
	public LayerSizeAdapter.OnSizeSelectListener listener = new LayerSizeAdapter.OnSizeSelectListener() {
		@Override
		public void onSizeSelect(int width, int height) {
			LayerActivity.start(LayerSizeSelectActivity.this, width, height);
		}

		@Override
		public void onCustomSize() {
			showCustomDialog(LayerSizeSelectActivity.this);
		}
	};

	/**
	 * Static, so the anonymous listener calls it with the outer activity; the dialog's listener is
	 * tied to that same activity.
	 */
	public static final void showCustomDialog(LayerSizeSelectActivity activity) {
		new CustomSizeDialog(activity, new CustomSizeListener(activity)).show();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_layer_size);
		
		((AppCompatImageView) _$_findCachedViewById(R.id.ivSizeBack)).setOnClickListener(new BackClickListener(this));
		
		RecyclerView rvLayerSize = (RecyclerView) _$_findCachedViewById(R.id.rvLayerSize);
		Intrinsics.checkExpressionValueIsNotNull(rvLayerSize, "rvLayerSize");
		// Span count 2 puts the size cards two per row.
		rvLayerSize.setLayoutManager(new GridLayoutManager(this, 2));
		adapter = new LayerSizeAdapter(this, this.listener);
		RecyclerView rvLayerSize2 = (RecyclerView) _$_findCachedViewById(R.id.rvLayerSize);
		Intrinsics.checkExpressionValueIsNotNull(rvLayerSize2, "rvLayerSize");
		rvLayerSize2.setAdapter(adapter);
	}

	/**
	 * Returns the cached View for the id, or calls findViewById and stores the result. A null
	 * result is stored too, but get then returns null, so the next call searches again.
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

	/**
	 * Has no members; only the static Companion instance is ever built.
	 */
	public static final class Companion {
		public Companion(DefaultConstructorMarker marker) {
		}
	}

}
