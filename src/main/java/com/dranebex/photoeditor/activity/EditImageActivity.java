/*
 * Runs the editing screen. onCreate reads the photo path from the intent, hands the photo to
 * EditorView and wires every button and panel listener to this activity. toolPanelId and
 * footerPanelId record which tool panel and which sticker or frame panel are open; showToolPanel,
 * switchFooterPanel, cancelTool and onKeyDown read and reset them. Applied results are written to
 * files whose Uri becomes currentImageUri, some directly and the filter, flare and cutout ones
 * through applyInBackground. Pickers and the VIP screen report back through onActivityResult by
 * request code. needsVipForSave decides both the Save badge and whether Save first opens the VIP
 * screen.
 */
package com.dranebex.photoeditor.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dranebex.photoeditor.R;
import com.dranebex.photoeditor.module.cutout.DrawView;
import com.dranebex.photoeditor.module.editor.AdjustSettingLayout;
import com.dranebex.photoeditor.module.editor.BrushConfigLayout;
import com.dranebex.photoeditor.module.editor.DoubleExposureLayout;
import com.dranebex.photoeditor.module.editor.DoubleExposureView;
import com.dranebex.photoeditor.module.editor.EditorView;
import com.dranebex.photoeditor.module.filter.FilterScrollLayout;
import com.dranebex.photoeditor.module.flare.FlareScrollLayout;
import com.dranebex.photoeditor.module.frame.FrameScrollLayout;
import com.dranebex.photoeditor.module.gpuimage.GPUImageView;
import com.dranebex.photoeditor.module.ratio.RatioScrollLayout;
import com.dranebex.photoeditor.module.sticker.StickerScrollLayout;
import com.dranebex.photoeditor.module.text.DrawEditTextLayout;
import com.dranebex.photoeditor.module.text.DrawTextView;
import com.dranebex.photoeditor.module.text.TextSettingLayout;
import com.dranebex.photoeditor.widget.StickerView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.io.File;
import java.util.HashMap;

import app.billing.ImageUtils;
import app.common.ui.tint.TintHelper;
import app.crop.core.model.CropRatio;
import app.filter.preset.FilterFactory;
import app.filter.ui.FilterAdapter;
import app.flare.FlareAdapter;
import app.flare.FlareBitmaps;
import app.frame.BaseActivity;
import app.frame.EditFooterScrollRunnable;
import app.frame.EditTextCallback;
import app.frame.EditorTextSettingListener;
import app.listener.EditImageExposureListener;
import app.photo.editor.bean.FilterBean;
import app.photo.editor.bean.FrameBean;
import app.photo.editor.dialog.ConfirmDialog;
import app.photo.editor.dialog.UnlockAdDialog;
import app.photo.editor.listener.EditImageAdjustListener;
import app.photo.editor.module.text.TextData;
import app.photo.editor.ui.EditImageController;
import app.photo.editor.util.ViewUtils;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The photo editor: EditorView shows the photo, and the footer opens one tool at a time. A tool
 * with Cancel and Apply replaces the footer while it is open; Apply writes the result to a temp
 * file, which becomes the photo. Stickers, texts and the frame stay on top of the photo until Save
 * draws them into the saved file.
 */
public final class EditImageActivity extends BaseActivity implements View.OnClickListener {
    /**
     * One shared instance, so Java callers can use EditImageActivity.Companion.start as well as
     * the static start below.
     */
    public static final Companion Companion = new Companion();

    /**
     * Request codes for the VIP screen opened from Save, from a sticker unlock and from a frame
     * unlock. onActivityResult acts on each only with RESULT_OK.
     */
    public final int REQUEST_VIP_SAVE = 2031;
    public final int REQUEST_VIP_STICKER = 2032;
    public final int REQUEST_VIP_FRAME = 2033;
    /**
     * Request code for a photo picked to become a sticker. Its result is decoded and passed to
     * addSticker.
     */
    public final int REQUEST_STICKER_PHOTO = 2034;
    /**
     * The request code of the double exposure's second photo, picked in GallerySelectActivity.
     */
    public final int galleryParams = 2035;

    /**
     * The file the editor shows; each applied tool replaces it with its result.
     */
    public Uri currentImageUri;
    /**
     * PNG for a .png photo, so its transparency is kept; JPEG otherwise.
     */
    public Bitmap.CompressFormat saveFormat = Bitmap.CompressFormat.JPEG;
    /**
     * Set only by toggleTextMode and toggleTextSettingMode. They let onKeyDown tell which text
     * layer is up, because the settings panel does not use toolPanelId.
     */
    public boolean inTextMode;
    public boolean inTextSettingMode;
    /**
     * The open Cancel/Apply panel, or 0 while the footer shows.
     */
    public int toolPanelId;
    /**
     * The open sticker or frame panel (shown above the footer), or 0.
     */
    public int footerPanelId;
    /**
     * The filter last chosen in the list. It is reset to null each time the filter tool opens, and
     * Apply reads it to see whether a VIP filter went into the photo.
     */
    public FilterBean pendingFilter;
    /**
     * Only ever set to true in this class. After a VIP filter is applied, a later free filter does
     * not clear it, so Save keeps asking for VIP.
     */
    public boolean vipFilterApplied;
    /**
     * Cleared when any footer tool or the text settings open, and set only after a successful
     * save. While it is false, Back and the back icon ask before leaving.
     */
    public boolean isSaved;
    /**
     * The sticker showing its edit state. addSticker and onEdit turn the previous one off before
     * setting a new one, so one sticker at a time is kept in edit.
     */
    public StickerView currentSticker;
    /**
     * Receives the EditorView's callbacks through its listener field.
     */
    public EditImageController controller;
    /**
     * Views found by id, filled lazily by _$_findCachedViewById.
     */
    public HashMap<Integer, View> _$_findViewCache;

    public static final class Companion {
        private Companion() {
        }

        /**
         * Puts the path under extra_photo_path, the key onCreate reads, and starts the editor for
         * a result under the caller's request code.
         */
        public final void start(Activity activity, String photoPath, int requestCode) {
            Intent intent = new Intent(activity, EditImageActivity.class);
            intent.putExtra("extra_photo_path", photoPath);
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Static shortcut to Companion.start with the same arguments.
     */
    public static void start(Activity activity, String photoPath, int requestCode) {
        Companion.start(activity, photoPath, requestCode);
    }

    /**
     * Hands the paint panel's colour and size to the editor.
     */
    public static final class EditImageBrushListener implements BrushConfigLayout.BrushConfigChangeListener {
        /**
         * The activity that receives the brush panel's changes.
         */
        public final EditImageActivity activity;

        public EditImageBrushListener(EditImageActivity activity) {
            this.activity = activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_image);
        // With no path, the method returns before any listener, controller or image is set up;
        // only the layout is shown.
        String photoPath = getIntent().getStringExtra("extra_photo_path");
        if (TextUtils.isEmpty(photoPath)) {
            return;
        }
        // Lower-casing also matches upper-case names: "a.PNG" saves as PNG, while "a.jpg" or
        // "a.webp" saves as JPEG.
        if (photoPath.toLowerCase().endsWith(".png")) {
            saveFormat = Bitmap.CompressFormat.PNG;
        }
        currentImageUri = Uri.fromFile(new File(photoPath));
        // The controller must exist before its listener can be handed to the EditorView on the
        // next lines.
        controller = new EditImageController(this);
        EditorView evPhoto = getEditorView();
        evPhoto.setOnEditViewListener(controller.listener);
        evPhoto.setImageUri(currentImageUri);

        // These Cancel, Apply and option buttons all share onClick, which branches on the view id.
        // The footer's tool buttons are handled by footerItemClick instead.
        int[] clickIds = {R.id.ivEditorBack, R.id.tvEditorSave, R.id.tvCancelCrop, R.id.tvRotateCrop, R.id.tvApplyCrop,
                R.id.tvCancelFilter, R.id.tvApplyFilter, R.id.tvCancelFlare, R.id.tvApplyFlare, R.id.ivUndoPaint,
                R.id.ivRedoPaint, R.id.tvCancelPaint, R.id.tvApplyPaint, R.id.tvMosaicBlock, R.id.tvMosaicBlur,
                R.id.ivUndoMosaic, R.id.tvCancelMosaic, R.id.tvApplyMosaic, R.id.tvAutoCutout, R.id.tvManualCutout,
                R.id.btnUndoCutout, R.id.btnRedoCutout, R.id.tvCancelCutout, R.id.tvApplyCutout};
        for (int id : clickIds) {
            _$_findCachedViewById(id).setOnClickListener(this);
        }
        ((RatioScrollLayout) _$_findCachedViewById(R.id.hsvEditorRatio)).setOnRatioChangeListener(
                (x, y) -> getEditorView().changeCropRatio(new CropRatio("", (int) x, (int) y)));
        ((AdjustSettingLayout) _$_findCachedViewById(R.id.llEditorAdjust)).setOnAdjustSettingListener(new EditImageAdjustListener(this));
        ((BrushConfigLayout) _$_findCachedViewById(R.id.bclEditorBrush)).setOnBrushConfigChangeListener(new EditImageBrushListener(this));
        ((DoubleExposureLayout) _$_findCachedViewById(R.id.llEditorExposure)).setOnGlitchListener(new EditImageExposureListener(this));
        ((DrawEditTextLayout) _$_findCachedViewById(R.id.dlEditorTextContainer)).init(this, new EditTextCallback(this));
        ((TextSettingLayout) _$_findCachedViewById(R.id.llEditorTextSetting)).setOnTextSettingListener(new EditorTextSettingListener(this));
        ((StickerScrollLayout) _$_findCachedViewById(R.id.llEditorStickers)).setListener(stickerListener);
        // Shows once that the footer scrolls: right to its end, then back.
        new Handler().postDelayed(new EditFooterScrollRunnable(this), 1000L);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The EditorView is released after the activity's own teardown. The rewarded ad exists
        // only if a frame unlock asked for one.
        getEditorView().onDestroy();
        if (frameRewardAd != null) {
            frameRewardAd.destroy(this);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK is ignored, whatever the request code.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // A RESULT_OK from the VIP screen opened by Save carries straight on with the save.
        if (requestCode == REQUEST_VIP_SAVE) {
            saveEditedPhoto();
        } else if (requestCode == REQUEST_VIP_STICKER) {
            ((StickerScrollLayout) _$_findCachedViewById(R.id.llEditorStickers)).unlockAllSticker();
        } else if (requestCode == REQUEST_VIP_FRAME) {
            ((FrameScrollLayout) _$_findCachedViewById(R.id.footerEditorFrame)).onVipSuccess();
            // The frame may now be unlocked, so the Save badge is worked out again.
            updateSaveVipBadge();
        } else if (requestCode == galleryParams || requestCode == REQUEST_STICKER_PHOTO) {
            // Both pickers return the chosen path under the same key the editor's own intent uses.
            // A missing intent or path does nothing.
            String path = data != null ? data.getStringExtra("extra_photo_path") : null;
            if (TextUtils.isEmpty(path)) {
                return;
            }
            EditorView evPhoto = getEditorView();
            // The photo's original width and height are passed as the decode target for the picked
            // file.
            Bitmap bitmap = ImageUtils.decodeSampledBitmapFromFile(path, evPhoto.getOriginBitmapWidth(), evPhoto.getOrginBitmapHeight());
            // A file that cannot be decoded is ignored without a message.
            if (bitmap == null) {
                return;
            }
            // The sticker request adds a sticker. The double exposure request gives the same
            // bitmap to both the preview view and its panel.
            if (requestCode == REQUEST_STICKER_PHOTO) {
                addSticker(bitmap);
            } else {
                ((DoubleExposureView) _$_findCachedViewById(R.id.devExposure)).setSrcBitmap(bitmap);
                ((DoubleExposureLayout) _$_findCachedViewById(R.id.llEditorExposure)).setExposureImage(bitmap);
            }
        }
    }

    public final void footerItemClick(View view) {
        // Fast repeated taps are dropped before anything changes.
        if (ViewUtils.isFastClick()) {
            return;
        }
        // Opening any tool counts as a change, even if it is then cancelled, so leaving afterwards
        // asks for confirmation.
        isSaved = false;
        switch (view.getId()) {
            case R.id.btnEditorCrop:
                showCropLayout(true);
                break;
            case R.id.btnEditorFilter:
                toggleFilterMode(true);
                break;
            case R.id.btnEditorAdjust:
                showAdjust();
                break;
            case R.id.btnEditorFlare:
                toggleFlareMode(true);
                break;
            case R.id.btnEditorText:
                toggleTextMode(true);
                break;
            case R.id.btnEditorPaint:
                togglePaintMode(true);
                break;
            case R.id.btnEditorMosaic:
                toggleMosaicMode(true);
                break;
            case R.id.btnEditorExposure:
                showExposureLayout(true);
                break;
            case R.id.btnEditorCutout:
                toggleCutoutMode(true);
                break;
            // Sticker and frame have no Cancel or Apply: they open a panel above the footer, and
            // tapping the same button again closes it.
            case R.id.btnEditorSticker:
                switchFooterPanel(R.id.llEditorStickers);
                break;
            case R.id.btnEditorFrame:
                switchFooterPanel(R.id.footerEditorFrame);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // The same fast-tap filter guards every button handled here.
        if (ViewUtils.isFastClick()) {
            return;
        }
        EditorView evPhoto = getEditorView();
        switch (view.getId()) {
            // With unsaved changes, the discard dialog decides; its confirm calls finish.
            case R.id.ivEditorBack:
                if (!isSaved) {
                    showDiscardDialog();
                } else {
                    finish();
                }
                break;
            case R.id.tvEditorSave:
                // VIP content is saved only by a VIP user: the others go to the VIP screen first.
                if (needsVipForSave()) {
                    BillingVipActivity.start(this, REQUEST_VIP_SAVE, "Edit_Save");
                } else {
                    saveEditedPhoto();
                }
                break;
            case R.id.tvRotateCrop:
                // Each tap turns the crop preview a further 90 degrees.
                evPhoto.changeRotate(90f);
                break;
            case R.id.tvApplyCrop:
                // The progress is shown before the crop starts. This handler neither hides it nor
                // changes currentImageUri itself.
                _$_findCachedViewById(R.id.pbEditor).setVisibility(View.VISIBLE);
                evPhoto.cropImage();
                break;
            case R.id.tvApplyFilter:
                // Compound OR: a VIP filter applied and then a free one still leaves the flag
                // true. A null pendingFilter adds nothing.
                vipFilterApplied |= pendingFilter != null && pendingFilter.vip;
                updateSaveVipBadge();
                // Mode 0 is the filter. The badge is updated before the write starts, so it
                // reflects the filter at once.
                applyInBackground(0);
                break;
            case R.id.tvApplyFlare:
                applyInBackground(1);
                break;
            case R.id.ivUndoPaint:
                evPhoto.undoPaint();
                break;
            case R.id.ivRedoPaint:
                evPhoto.redoPaint();
                break;
            case R.id.tvApplyPaint:
                // applyPaint returns the written file's path or null. The result is loaded before
                // the paint overlay is turned off.
                loadResult(evPhoto.applyPaint());
                togglePaintMode(false);
                break;
            case R.id.tvMosaicBlock:
            case R.id.tvMosaicBlur:
                // Block is effect 1 and blur is effect 2. The chosen option is drawn orange and
                // the other white.
                boolean blur = view.getId() == R.id.tvMosaicBlur;
                evPhoto.setEffectType(blur ? 2 : 1);
                selectText(R.id.tvMosaicBlur, blur);
                selectText(R.id.tvMosaicBlock, !blur);
                break;
            case R.id.ivUndoMosaic:
                evPhoto.undoMosaic();
                break;
            case R.id.tvApplyMosaic:
                loadResult(evPhoto.applyMosaic());
                toggleMosaicMode(false);
                break;
            case R.id.tvAutoCutout:
            case R.id.tvManualCutout:
                // Auto selects action 101 on the cutout view and manual selects 102, with the
                // chosen label highlighted.
                boolean auto = view.getId() == R.id.tvAutoCutout;
                ((DrawView) _$_findCachedViewById(R.id.dvCutout)).setAction(auto ? 101 : 102);
                selectText(R.id.tvAutoCutout, auto);
                selectText(R.id.tvManualCutout, !auto);
                break;
            case R.id.btnUndoCutout:
                ((DrawView) _$_findCachedViewById(R.id.dvCutout)).undo();
                break;
            case R.id.btnRedoCutout:
                ((DrawView) _$_findCachedViewById(R.id.dvCutout)).redo();
                break;
            case R.id.tvApplyCutout:
                // Mode 2 writes the cutout view's result off the main thread.
                applyInBackground(2);
                break;
            // Every tool's Cancel goes through cancelTool, which reads toolPanelId to know which
            // tool to undo.
            case R.id.tvCancelCrop:
            case R.id.tvCancelFilter:
            case R.id.tvCancelFlare:
            case R.id.tvCancelPaint:
            case R.id.tvCancelMosaic:
            case R.id.tvCancelCutout:
                cancelTool();
                break;
            default:
                break;
        }
    }

    /**
     * Back closes the text input, then the text settings, then an open tool (as its Cancel), then
     * a sticker or frame panel; with nothing open, unsaved changes are confirmed before leaving.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (inTextMode) {
                toggleTextMode(false);
                return true;
            }
            if (inTextSettingMode) {
                toggleTextSettingMode(false);
                return true;
            }
            if (toolPanelId != 0) {
                cancelTool();
                return true;
            }
            if (footerPanelId != 0) {
                switchFooterPanel(footerPanelId);
                return true;
            }
            if (!isSaved) {
                showDiscardDialog();
                return true;
            }
        }
        // When the photo is saved and nothing is open, or for any other key, the default handling
        // runs and Back leaves the screen.
        return super.onKeyDown(keyCode, event);
    }

    private void showDiscardDialog() {
        // Confirming the dialog calls finish through the listener, so the screen closes without
        // saving.
        ConfirmDialog.Builder builder = new ConfirmDialog.Builder();
        builder.context = this;
        builder.listener = this::finish;
        builder.buildDiscardDialog();
        builder.show();
    }

    /**
     * The open tool's Cancel: the photo stays as it was before the tool opened.
     */
    public final void cancelTool() {
        // toolPanelId is 0 when no tool is open, so the default case does nothing.
        EditorView evPhoto = getEditorView();
        switch (toolPanelId) {
            case R.id.llEditorCrop:
                showCropLayout(false);
                // Reloading currentImageUri puts the last applied photo back on the EditorView,
                // dropping the crop preview's rotations.
                evPhoto.setImageUri(currentImageUri);
                break;
            case R.id.llEditorFilter:
                toggleFilterMode(false);
                break;
            case R.id.llEditorAdjust:
                // false tells closeAdjust that this is a Cancel.
                closeAdjust(false);
                break;
            case R.id.llEditorFlare:
                // The flare preview only replaced the shown bitmap, so showing the original bitmap
                // again removes it.
                evPhoto.setImageShowBitmap(evPhoto.getOriginalImageBitmap());
                toggleFlareMode(false);
                break;
            case R.id.llEditorPaint:
                togglePaintMode(false);
                break;
            case R.id.llEditorMosaic:
                toggleMosaicMode(false);
                break;
            case R.id.llEditorExposure:
                showExposureLayout(false);
                break;
            case R.id.llEditorCutout:
                toggleCutoutMode(false);
                break;
            default:
                break;
        }
    }

    /**
     * Shows a tool's panel in place of the footer, or the footer again.
     */
    public final void showToolPanel(int panelId, boolean show) {
        // An open sticker or frame panel is closed first, so it does not stay above the tool.
        if (show && footerPanelId != 0) {
            switchFooterPanel(footerPanelId);
        }
        _$_findCachedViewById(panelId).setVisibility(show ? View.VISIBLE : View.GONE);
        _$_findCachedViewById(R.id.hsvEditorFooter).setVisibility(show ? View.GONE : View.VISIBLE);
        // On close the id goes back to 0, which cancelTool and onKeyDown read as no tool open.
        toolPanelId = show ? panelId : 0;
    }

    /**
     * Opens the sticker or frame panel above the footer, or closes it when it is the open one.
     */
    public final void switchFooterPanel(int panelId) {
        // Works as a toggle by id. With stickers open, passing the sticker id hides them and
        // returns; passing the frame id hides stickers and then opens frames.
        int openId = footerPanelId;
        if (openId != 0) {
            _$_findCachedViewById(openId).setVisibility(View.GONE);
            // The sticker panel also closes its own inner panel when hidden.
            if (openId == R.id.llEditorStickers) {
                ((StickerScrollLayout) _$_findCachedViewById(R.id.llEditorStickers)).closeStickerPanel();
            }
            footerPanelId = 0;
        }
        // Passing the id of the panel that was open only closes it.
        if (openId == panelId) {
            return;
        }
        // Any id other than the sticker panel is treated as the frame panel. The chosen list is
        // built again each time its panel opens.
        if (panelId == R.id.llEditorStickers) {
            ((StickerScrollLayout) _$_findCachedViewById(R.id.llEditorStickers)).initStickers();
        } else {
            ((FrameScrollLayout) _$_findCachedViewById(R.id.footerEditorFrame)).initFrames(frameChangeListener);
        }
        _$_findCachedViewById(panelId).setVisibility(View.VISIBLE);
        footerPanelId = panelId;
    }

    public final void showCropLayout(boolean show) {
        // The EditorView's crop overlay is switched together with the crop panel.
        getEditorView().showCrop(show);
        showToolPanel(R.id.llEditorCrop, show);
    }

    /**
     * The filter preview shows the photo in GPUImageView over the editor; Apply saves it.
     */
    public final void toggleFilterMode(boolean show) {
        GPUImageView givFilter = (GPUImageView) _$_findCachedViewById(R.id.givFilter);
        if (show) {
            // Each opening starts from no filter on the original bitmap, with the first list entry
            // selected.
            pendingFilter = null;
            givFilter.setFilter(null);
            givFilter.setImage(getEditorView().getOriginalImageBitmap());
            FilterScrollLayout filters = (FilterScrollLayout) _$_findCachedViewById(R.id.rvEditorFilter);
            filters.initFilters(filterChangeListener);
            filters.changeSelectIndex(0);
        }
        // Closing only hides the preview and the panel; pendingFilter keeps its last value until
        // the tool opens again.
        givFilter.setVisibility(show ? View.VISIBLE : View.GONE);
        showToolPanel(R.id.llEditorFilter, show);
    }

    public final void showAdjust() {
        // Adjust shares the filter tool's GPUImageView preview, cleared of any filter and reset to
        // the original bitmap.
        GPUImageView givFilter = (GPUImageView) _$_findCachedViewById(R.id.givFilter);
        givFilter.setFilter(null);
        givFilter.setImage(getEditorView().getOriginalImageBitmap());
        givFilter.setVisibility(View.VISIBLE);
        showToolPanel(R.id.llEditorAdjust, true);
    }

    /**
     * Closes the adjust panel: on Cancel (applied false) the photo stays as it was, after Apply
     * the adjusted photo has already replaced it.
     */
    public final void closeAdjust(boolean applied) {
        // Both Cancel and Apply hide the shared preview and let the panel reset itself through
        // onClose.
        _$_findCachedViewById(R.id.givFilter).setVisibility(View.GONE);
        ((AdjustSettingLayout) _$_findCachedViewById(R.id.llEditorAdjust)).onClose();
        showToolPanel(R.id.llEditorAdjust, false);
    }

    public final void toggleFlareMode(boolean show) {
        // The flare list is built only when the tool opens. Closing leaves the shown bitmap as it
        // is, which is why cancelTool restores the original first.
        if (show) {
            ((FlareScrollLayout) _$_findCachedViewById(R.id.rvEditorFlare)).initFlares(flareChangeListener);
        }
        showToolPanel(R.id.llEditorFlare, show);
    }

    /**
     * The text input overlay, sized to the photo so that a new text fits on it.
     */
    public final void toggleTextMode(boolean show) {
        DrawEditTextLayout textContainer = (DrawEditTextLayout) _$_findCachedViewById(R.id.dlEditorTextContainer);
        inTextMode = show;
        if (show) {
            // The area size is read each time the overlay opens, so it matches the photo as it is
            // now, after any crop.
            textContainer.setTextContainerWidth(getEditorView().getAreaImageWidth());
            textContainer.setTextContainerHeight(getEditorView().getAreaImageHeight());
        }
        textContainer.setVisibility(show ? View.VISIBLE : View.GONE);
        textContainer.onShow(show);
    }

    /**
     * The style panel of the selected text, in place of the footer.
     */
    public final void toggleTextSettingMode(boolean show) {
        TextSettingLayout textSetting = (TextSettingLayout) _$_findCachedViewById(R.id.llEditorTextSetting);
        inTextSettingMode = show;
        if (show) {
            // Editing a text's style counts as an unsaved change.
            isSaved = false;
            if (footerPanelId != 0) {
                // An open sticker or frame panel is closed, so only the settings sit at the
                // bottom.
                switchFooterPanel(footerPanelId);
            }
            // The panel is told the VIP state each time it opens, so a purchase made since then
            // takes effect.
            textSetting.setVip(ImageUtils.isVip());
            textSetting.setVisibility(View.VISIBLE);
        } else {
            textSetting.setVisibility(View.GONE);
            textSetting.close();
            getEditorView().setCurrentTextSelect(false);
            getEditorView().showBorder(false);
        }
        // This bypasses showToolPanel and leaves toolPanelId alone, so Back finds this panel
        // through inTextSettingMode.
        _$_findCachedViewById(R.id.hsvEditorFooter).setVisibility(show ? View.GONE : View.VISIBLE);
    }

    public final void togglePaintMode(boolean show) {
        EditorView evPhoto = getEditorView();
        evPhoto.showPaint(show);
        if (show) {
            BrushConfigLayout brush = (BrushConfigLayout) _$_findCachedViewById(R.id.bclEditorBrush);
            // The brush panel gets the photo's original height, its current size is applied again
            // and the editor takes the current colour, so a reopened paint tool keeps the last
            // brush.
            brush.setBitmapHeight(evPhoto.getOrginBitmapHeight());
            brush.setCurrentSize(brush.getCurrentBrushSize());
            evPhoto.setPaintColor(brush.getCurrentBrushColor());
            // Undo and redo start disabled and tinted with the disabled colour, since nothing has
            // been drawn yet.
            disableButton(R.id.ivUndoPaint, "ivUndoPaint");
            disableButton(R.id.ivRedoPaint, "ivRedoPaint");
        }
        showToolPanel(R.id.llEditorPaint, show);
    }

    public final void toggleMosaicMode(boolean show) {
        EditorView evPhoto = getEditorView();
        evPhoto.showMosaic(show);
        if (show) {
            // Each opening starts in block mode (effect 1), matching the option that is
            // highlighted.
            evPhoto.setEffectType(1);
            selectText(R.id.tvMosaicBlock, true);
            selectText(R.id.tvMosaicBlur, false);
            disableButton(R.id.ivUndoMosaic, "ivUndoMosaic");
        }
        showToolPanel(R.id.llEditorMosaic, show);
    }

    /**
     * The double exposure preview draws the second photo over the current one.
     */
    public final void showExposureLayout(boolean show) {
        DoubleExposureView devExposure = (DoubleExposureView) _$_findCachedViewById(R.id.devExposure);
        DoubleExposureLayout exposureLayout = (DoubleExposureLayout) _$_findCachedViewById(R.id.llEditorExposure);
        if (show) {
            // The bitmap currently shown is the base, not the original bitmap, and the preview
            // view and the panel both get the same one.
            Bitmap photo = getEditorView().getShowBitmap();
            devExposure.setDstBitmap(photo);
            exposureLayout.setDstBitmap(photo);
            devExposure.setVisibility(View.VISIBLE);
        } else {
            devExposure.closeExposure();
            exposureLayout.closeExposure();
            // INVISIBLE, unlike GONE, keeps the view's space in the layout.
            devExposure.setVisibility(View.INVISIBLE);
        }
        showToolPanel(R.id.llEditorExposure, show);
    }

    /**
     * Blends the second photo into the photo at the photo's own size; without a second photo
     * Apply just closes.
     */
    public final void applyExposure() {
        DoubleExposureView devExposure = (DoubleExposureView) _$_findCachedViewById(R.id.devExposure);
        if (devExposure.isExposure()) {
            // applyTempBitmap writes in saveFormat. If it returns null, the photo stays unchanged
            // and the panel still closes.
            Uri uri = ImageUtils.applyTempBitmap(devExposure.saveBitmap(), saveFormat);
            if (uri != null) {
                currentImageUri = uri;
                getEditorView().setImageUri(uri);
            }
        }
        showExposureLayout(false);
    }

    /**
     * The cutout brush works on a copy of the photo; what it removes becomes transparent.
     */
    public final void toggleCutoutMode(boolean show) {
        DrawView dvCutout = (DrawView) _$_findCachedViewById(R.id.dvCutout);
        if (show) {
            // reset clears the previous cutout session before a new bitmap is handed over. The
            // copy is mutable ARGB_8888, so the brush edits it while the shown bitmap stays
            // untouched.
            dvCutout.reset();
            dvCutout.setBitmap(getEditorView().getShowBitmap().copy(Bitmap.Config.ARGB_8888, true));
            // The view gets the undo and redo buttons and the progress bar to drive itself. Both
            // buttons start disabled until something is drawn.
            dvCutout.setButtons((Button) _$_findCachedViewById(R.id.btnUndoCutout), (Button) _$_findCachedViewById(R.id.btnRedoCutout));
            dvCutout.setLoadingModal((ProgressBar) _$_findCachedViewById(R.id.pbEditor));
            // The stroke is 20 dp converted to pixels for the screen's density.
            dvCutout.setStrokeWidth(ImageUtils.dpToPx(20));
            _$_findCachedViewById(R.id.btnUndoCutout).setEnabled(false);
            _$_findCachedViewById(R.id.btnRedoCutout).setEnabled(false);
            selectText(R.id.tvManualCutout, true);
            selectText(R.id.tvAutoCutout, false);
        }
        // INVISIBLE is used when closing, as in the exposure tool.
        dvCutout.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        showToolPanel(R.id.llEditorCutout, show);
    }

    /**
     * Saves the filter (0), flare (1) or cutout (2) result off the main thread, then loads it.
     */
    public final void applyInBackground(int mode) {
        // The filter result comes back at once; the others show the progress until they are loaded.
        if (mode != 0) {
            _$_findCachedViewById(R.id.pbEditor).setVisibility(View.VISIBLE);
        }
        // The subscriber does its work on an io thread. Its result arrives on the main thread at
        // the consumer for the same mode. On error, the progress is hidden and a save-failure
        // message shows.
        Observable.create(new EditImageActivitySubscriber(mode, this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new EditImageActivityConsumer(mode, this), throwable -> {
                    _$_findCachedViewById(R.id.pbEditor).setVisibility(View.GONE);
                    ImageUtils.show(R.string.editor_save_fail);
                });
    }

    /**
     * A paint or mosaic result file becomes the photo; null (nothing written) keeps the photo.
     */
    public final void loadResult(String path) {
        if (path != null) {
            // Updating currentImageUri also means a later crop Cancel reloads this result.
            currentImageUri = Uri.fromFile(new File(path));
            getEditorView().setImageUri(currentImageUri);
        }
    }

    public final void addSticker(Bitmap bitmap) {
        EditorView evPhoto = getEditorView();
        // The sticker is created with the on-screen width and height of the photo area.
        final StickerView sticker = new StickerView(this, evPhoto.getAreaImageWidth(), evPhoto.getAreaImageHeight());
        sticker.setBitmap(bitmap);
        sticker.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onDeleteClick() {
                // Deleting removes the sticker from both the on-screen container and the list that
                // saving draws. It also clears currentSticker if this was the sticker in edit.
                getEditorView().ornamentContainer.removeView(sticker);
                getEditorView().getStickerViews().remove(sticker);
                if (currentSticker == sticker) {
                    currentSticker = null;
                }
            }

            @Override
            public void onEdit(StickerView stickerView) {
                // The previous sticker in edit is turned off, unless it is the same sticker.
                if (currentSticker != null && currentSticker != stickerView) {
                    currentSticker.setInEdit(false);
                }
                currentSticker = stickerView;
                stickerView.setInEdit(true);
            }

            @Override
            public void onTop(StickerView stickerView) {
                // The top sticker is drawn last, on screen and in the saved photo.
                stickerView.bringToFront();
                // Removing and adding again moves the sticker to the end of the editor's list,
                // matching bringToFront on screen.
                getEditorView().getStickerViews().remove(stickerView);
                getEditorView().addStickerView(stickerView);
            }
        });
        // The sticker is added both as a view on screen and to the list saving uses, and then
        // becomes the one in edit.
        evPhoto.addStickerOnView(sticker);
        evPhoto.addStickerView(sticker);
        if (currentSticker != null) {
            currentSticker.setInEdit(false);
        }
        currentSticker = sticker;
        sticker.setInEdit(true);
    }

    /**
     * A VIP filter applied, a text with a border, or a VIP frame that is still locked needs VIP.
     */
    public final boolean needsVipForSave() {
        // A VIP user is never sent to the VIP screen, whatever content is used.
        if (ImageUtils.isVip()) {
            return false;
        }
        if (vipFilterApplied) {
            return true;
        }
        for (DrawTextView textView : getEditorView().getTextViewList()) {
            TextData textData = textView.getTextData();
            // A text counts as bordered with any non-zero border colour, or with a border gradient
            // whose type is not 0. Colour 0 with a gradient of a non-zero type still needs VIP.
            if (textData.borderColor != 0 || (textData.borderGradient != null && textData.borderGradient.type != 0)) {
                return true;
            }
        }
        // Only the frame currently chosen counts. With no frame (null), nothing more is needed.
        FrameBean frame = ((FrameScrollLayout) _$_findCachedViewById(R.id.footerEditorFrame)).getCurrentFrameBean();
        return frame != null && frame.vip && !frame.unlocked;
    }

    public final void updateSaveVipBadge() {
        // Called after each change that can flip the answer: a filter applied, or a frame chosen
        // or unlocked.
        _$_findCachedViewById(R.id.ivSaveEditorVip).setVisibility(needsVipForSave() ? View.VISIBLE : View.GONE);
    }

    /**
     * Writes the photo with its stickers, texts and frame, and opens the share screen on it.
     */
    public final void saveEditedPhoto() {
        // The sticker in edit and the selected text are turned off first, so the file is written
        // with nothing in edit or selected.
        if (currentSticker != null) {
            currentSticker.setInEdit(false);
        }
        EditorView evPhoto = getEditorView();
        evPhoto.setCurrentTextSelect(false);
        String path = evPhoto.saveImage();
        // A null or empty path means nothing was written. A message shows and isSaved keeps its
        // value.
        if (TextUtils.isEmpty(path)) {
            ImageUtils.show(R.string.editor_save_fail);
            return;
        }
        // isSaved is set before the share screen opens, so returning here lets Back leave without
        // asking.
        isSaved = true;
        // ImageUtils.scanFile gets the new path, and then the share screen opens on it with
        // request code 1.
        ImageUtils.scanFile(path);
        SharePhotoActivity.Companion.start(this, path, 1);
    }

    public final void disableButton(int id, String name) {
        // The icon is tinted with the disabled colour as well as being disabled.
        TintHelper.tint((ImageView) _$_findCachedViewById(id), name, R.color.buttonDisable);
        _$_findCachedViewById(id).setEnabled(false);
    }

    public final void selectText(int id, boolean selected) {
        ((TextView) _$_findCachedViewById(id)).setTextColor(ViewUtils.getColor(selected ? R.color.orangeCommon : R.color.white));
    }

    public final EditorView getEditorView() {
        // Goes through the view cache, so every call after the first is a map lookup.
        return (EditorView) _$_findCachedViewById(R.id.evPhoto);
    }

    public final FilterAdapter.OnFilterChangeListener filterChangeListener = new FilterAdapter.OnFilterChangeListener() {
        @Override
        public void onChange(int index, FilterBean filterBean) {
            ((FilterScrollLayout) _$_findCachedViewById(R.id.rvEditorFilter)).changeSelectIndex(index);
            GPUImageView givFilter = (GPUImageView) _$_findCachedViewById(R.id.givFilter);
            Bitmap photo = getEditorView().getOriginalImageBitmap();
            // Each choice starts again from the original bitmap, so one filter replaces the last
            // rather than stacking on it.
            pendingFilter = filterBean;
            // Sketch filters are computed on the bitmap; the others are the preview's filter.
            if (filterBean.isLookup) {
                givFilter.setFilter(null);
                givFilter.setImage(FilterFactory.changeFilter(photo, filterBean));
            } else {
                givFilter.setImage(photo);
                givFilter.setFilter(FilterFactory.getFilter(filterBean));
            }
        }
    };

    public final FlareAdapter.OnFlareChangeListener flareChangeListener = new FlareAdapter.OnFlareChangeListener() {
        @Override
        public void onChanged(int index) {
            // The flare is screened over the photo, stretched to its size; index 0 takes it off.
            EditorView evPhoto = getEditorView();
            Bitmap photo = evPhoto.getOriginalImageBitmap();
            // The flare is requested at the photo's size; null means no flare, and the plain
            // original is shown.
            Bitmap flare = FlareBitmaps.getFlareBitmap(index, photo.getWidth(), photo.getHeight());
            if (flare == null) {
                evPhoto.setImageShowBitmap(photo);
                return;
            }
            // The flare is drawn on a mutable copy, so the original bitmap stays the base for the
            // next choice and for Cancel.
            Bitmap shown = photo.copy(Bitmap.Config.ARGB_8888, true);
            Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));
            // A null source rect takes the whole flare and the destination covers the copy, so the
            // flare is stretched to the photo. SCREEN never darkens: channel 128 on 128 comes out
            // near 192.
            new Canvas(shown).drawBitmap(flare, null, new Rect(0, 0, shown.getWidth(), shown.getHeight()), paint);
            evPhoto.setImageShowBitmap(shown);
        }
    };

    public final StickerScrollLayout.StickerListener stickerListener = new StickerScrollLayout.StickerListener() {
        @Override
        public void onAddSticker(Bitmap bitmap) {
            addSticker(bitmap);
        }

        @Override
        public void onDeleteSticker(final String path) {
            // Deleting a saved sticker file asks first. After the delete, the sticker list is
            // built again from the files left.
            ConfirmDialog.Builder builder = new ConfirmDialog.Builder();
            builder.context = EditImageActivity.this;
            builder.listener = () -> {
                new File(path).delete();
                ((StickerScrollLayout) _$_findCachedViewById(R.id.llEditorStickers)).initStickers();
            };
            builder.buildDeleteDialog();
            builder.show();
        }

        @Override
        public void onSelectPhoto() {
            // The first number is passed on as it stands. The pick comes back to onActivityResult
            // as REQUEST_STICKER_PHOTO.
            GallerySelectActivity.Companion.start(EditImageActivity.this, 1007, REQUEST_STICKER_PHOTO);
        }

        @Override
        public void onVipUnlockClick(int index, String iconPath) {
            ((StickerScrollLayout) _$_findCachedViewById(R.id.llEditorStickers)).setCurrentUnlockIndex(index);
            // The index is recorded on the layout before the VIP screen opens. A RESULT_OK then
            // unlocks all stickers in onActivityResult.
            BillingVipActivity.start(EditImageActivity.this, REQUEST_VIP_STICKER, "Edit_Sticker");
        }
    };

    public final FrameScrollLayout.OnFrameChangeListener frameChangeListener = new FrameScrollLayout.OnFrameChangeListener() {
        @Override
        public void onChanged(FrameBean frameBean) {
            // A null choice changes nothing.
            if (frameBean == null) {
                return;
            }
            Bitmap frame = null;
            // With index -1, frame stays null and setFrame gets null. Type 2 frames are read from
            // assets, and the others are decoded from a file path.
            if (frameBean.index != -1) {
                frame = frameBean.type == 2 ? ImageUtils.getBitmapFromAsset(frameBean.path)
                        : ImageUtils.decodeBitmapFromFile(frameBean.path);
            }
            getEditorView().setFrame(frame);
            FrameScrollLayout frames = (FrameScrollLayout) _$_findCachedViewById(R.id.footerEditorFrame);
            // The unlock button shows only for a VIP frame that is still locked, and only to a
            // user without VIP.
            frames.showUnlock(frameBean.vip && !frameBean.unlocked && !ImageUtils.isVip());
            updateSaveVipBadge();
        }

        @Override
        public void onUnlockClick(FrameBean frameBean) {
            // As on the collage and mirror screens: a rewarded ad unlocks the frame, or VIP does.
            String title = getString(R.string.watchAdUnlock) + "(" + getString(R.string.freeInOneDay) + ")";
            // frameBean may be null here, in which case the dialog gets a null path.
            frameUnlockDialog = new UnlockAdDialog(EditImageActivity.this, title, frameBean != null ? frameBean.path : null,
                    getString(R.string.unlockAdLoading), getString(R.string.retryUnlockAd), new UnlockAdDialog.UnlockAdDialogListener() {
                @Override
                public void onVipClick() {
                    BillingVipActivity.start(EditImageActivity.this, REQUEST_VIP_FRAME, "Edit_Frame");
                }

                @Override
                public void onRequestLoadAds() {
                    ((FrameScrollLayout) _$_findCachedViewById(R.id.footerEditorFrame)).setCurrentUnlockPath(frameBean != null ? frameBean.path : null);
                    // A new ad instance with this listener is made for each load request.
                    // onDestroy releases the last one made.
                    frameRewardAd = MobileAds.getRewardedVideoAdInstance(EditImageActivity.this);
                    frameRewardAd.setRewardedVideoAdListener(frameAdListener);
                    frameRewardAd.loadAd("YOUR_FRAME_REWARDED_AD_UNIT_ID", new AdRequest.Builder().build());
                }
            });
            frameUnlockDialog.show();
        }
    };

    /**
     * Set by onUnlockClick, and used by frameAdListener to dismiss the dialog, switch it to retry,
     * or check whether it is still showing.
     */
    public UnlockAdDialog frameUnlockDialog;
    /**
     * Set on each load request. onDestroy and onRewardedVideoAdLoaded use it.
     */
    public RewardedVideoAd frameRewardAd;

    public final RewardedVideoAdListener frameAdListener = new RewardedVideoAdListener() {
        @Override
        public void onRewarded(RewardItem reward) {
            ((FrameScrollLayout) _$_findCachedViewById(R.id.footerEditorFrame)).unlockCurrentFrame();
            frameUnlockDialog.dismiss();
            updateSaveVipBadge();
        }

        @Override
        public void onRewardedVideoAdFailedToLoad(int errorCode) {
            // A failed load switches the dialog to its retry state.
            frameUnlockDialog.showRetry();
        }

        @Override
        public void onRewardedVideoAdLoaded() {
            // The ad plays only if the dialog is still open, so a user who closed it while the ad
            // was loading is not shown it.
            if (frameUnlockDialog.isShowing()) {
                frameRewardAd.show();
            }
        }

        // The remaining callbacks need no action here.
        @Override
        public void onRewardedVideoAdLeftApplication() {
        }

        @Override
        public void onRewardedVideoAdClosed() {
        }

        @Override
        public void onRewardedVideoAdOpened() {
        }

        @Override
        public void onRewardedVideoStarted() {
        }

        @Override
        public void onRewardedVideoCompleted() {
        }
    };

    public View _$_findCachedViewById(int id) {
        // The map is created on first use.
        if (_$_findViewCache == null) {
            _$_findViewCache = new HashMap<>();
        }
        View view = _$_findViewCache.get(id);
        // A null entry counts as not cached. An id with no view is looked up again on every call,
        // and null is stored each time.
        if (view == null) {
            view = findViewById(id);
            _$_findViewCache.put(id, view);
        }
        return view;
    }
}
