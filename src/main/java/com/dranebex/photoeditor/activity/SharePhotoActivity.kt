/*
 * Shows a saved photo and lets the user share it or reopen it for editing. The photo path comes
 * from the starting Intent, along with optional flags for the edit button and for skipping the
 * PhotoSavedEvent. onCreate loads the photo with Glide, posts the event, and for non-VIP users
 * starts a native ad load off the main thread whose Disposable is kept until onDestroy. The
 * app-specific share buttons go through shareToApp, which finds an installed ACTION_SEND target by
 * name and hands it a FileProvider Uri of the photo. The other-apps button uses a plain system
 * chooser.
 */
package com.dranebex.photoeditor.activity

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.FileProvider

import com.bumptech.glide.Glide
import com.facebook.appevents.AppEventsLogger
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.dranebex.photoeditor.AppApplication
import com.dranebex.photoeditor.R

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.File

import lib.photo.app.base.AdLoadConsumer
import lib.photo.app.base.AdLoadSubscriber
import app.frame.BaseActivity
import app.photo.editor.util.ViewUtils
import app.billing.ImageUtils
import app.photo.editor.util.event.PhotoSavedEvent

import org.greenrobot.eventbus.EventBus

class SharePhotoActivity : BaseActivity(), View.OnClickListener {

    companion object {

        /**
         * onCreate and both start methods use the literal keys, which equal these values.
         */
        val EXTRA_PHOTO_PATH = "extra_photo_path"
        val EXTRA_SHOW_EDIT = "EXTRA_SHOW_EDIT"

        /**
         * Neither start overload sets EXTRA_SHOW_EDIT or EXTRA_UN_POST_SAVE, so the edit button
         * stays hidden and the saved event is posted.
         */
        fun start(activity: Activity, photoPath: String) {
            val intent = Intent(activity, SharePhotoActivity::class.java)
            intent.putExtra("extra_photo_path", photoPath)
            activity.startActivity(intent)
        }

        fun start(activity: Activity, photoPath: String, rqCode: Int) {
            val intent = Intent(activity, SharePhotoActivity::class.java)
            intent.putExtra("extra_photo_path", photoPath)
            // The result comes back to the caller's onActivityResult with rqCode.
            activity.startActivityForResult(intent, rqCode)
        }
    }

    /**
     * Empty when the extra is missing, in which case no image is loaded and no PhotoSavedEvent is
     * posted.
     */
    private var photoPath: String = ""
    private var showEdit: Boolean = false
    private var unPostSave: Boolean = false
    private var adDisposable: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_share_photo)
        photoPath = intent.getStringExtra("extra_photo_path") ?: ""
        unPostSave = intent.getBooleanExtra("EXTRA_UN_POST_SAVE", false)
        if (!TextUtils.isEmpty(photoPath)) {
            Glide.with(this).load(photoPath).into(
                    findViewById<ImageView>(R.id.ivSharePhoto))
            if (!unPostSave) {
                EventBus.getDefault().post(PhotoSavedEvent())
            }
        }
        showEdit = intent.getBooleanExtra("EXTRA_SHOW_EDIT", false)
        if (showEdit) {
            findViewById<View>(R.id.tvEdit).visibility = View.VISIBLE
        } else {
            findViewById<View>(R.id.tvEdit).visibility = View.GONE
        }
        findViewById<View>(R.id.llShareFacebook).setOnClickListener(this)
        findViewById<View>(R.id.llShareIns).setOnClickListener(this)
        findViewById<View>(R.id.llShareWhatsup).setOnClickListener(this)
        findViewById<View>(R.id.llShareOther).setOnClickListener(this)
        findViewById<View>(R.id.ivShareBack).setOnClickListener(this)
        findViewById<View>(R.id.tvEdit).setOnClickListener(this)
        if (!ImageUtils.isVip()) {
            // The ad load runs on the io scheduler and its result is delivered on the main thread.
            // The Disposable is kept so that onDestroy can cancel it.
            adDisposable = Observable.create(AdLoadSubscriber(this)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(AdLoadConsumer(this))
        }
        AppEventsLogger.newLogger(AppApplication.context).logEvent("fb_mobile_level_achieved")
    }

    override fun onDestroy() {
        // Disposing stops a pending ad result from being delivered to this activity after it is
        // destroyed.
        adDisposable?.dispose()
        adDisposable = null
        super.onDestroy()
    }

    // binds the loaded native ad to the ad view of the share screen
    fun loadUnifiedNativeAd(nativeAd: UnifiedNativeAd) {
        // Any exception while binding is swallowed, which can leave the ad view visible with some
        // assets unset.
        try {
            val adView = findViewById<UnifiedNativeAdView>(R.id.unAdsShare)
            adView.visibility = View.VISIBLE
            // The asset views are registered on the ad view before setNativeAd is called at the
            // end.
            adView.headlineView = adView.findViewById(R.id.contentad_headline)
            adView.imageView = adView.findViewById(R.id.contentad_image)
            adView.bodyView = adView.findViewById(R.id.contentad_body)
            adView.callToActionView = adView.findViewById(R.id.contentad_call_to_action)
            adView.iconView = adView.findViewById(R.id.contentad_logo)
            adView.advertiserView = adView.findViewById(R.id.contentad_advertiser)
            (adView.headlineView as TextView).text = nativeAd.headline
            (adView.bodyView as TextView).text = nativeAd.body
            (adView.callToActionView as TextView).text = nativeAd.callToAction
            (adView.advertiserView as TextView).text = nativeAd.advertiser
            val images = nativeAd.images
            // Only the first image is shown, and with no images the image view keeps its previous
            // content.
            if (images.size > 0) {
                (adView.imageView as ImageView).setImageDrawable(images[0].drawable)
            }
            val icon = nativeAd.icon
            if (icon == null) {
                // INVISIBLE rather than GONE keeps the icon's space in the layout.
                adView.iconView.visibility = View.INVISIBLE
            } else {
                (adView.iconView as ImageView).setImageDrawable(icon.drawable)
                adView.iconView.visibility = View.VISIBLE
            }
            adView.setNativeAd(nativeAd)
        } catch (e: Exception) {
        }
    }

    private fun shareToApp(appName: String, appTextName: String) {

        val sendIntent = Intent(Intent.ACTION_SEND)
        sendIntent.type = "image/*"

        val packageManager = packageManager
        val list = packageManager.queryIntentActivities(sendIntent, 0)
        // When no activity accepts an image ACTION_SEND at all, the noShareApp message is shown.
        if (list.isEmpty()) {
            ImageUtils.show(R.string.noShareApp)
            return
        }
        var found = false
        for (info in list) {
            val packageName = info.activityInfo.packageName
            // Only the installed names are lowercased, so appName must already be lowercase to
            // match.
            if (!packageName.lowercase().contains(appName) && !info.activityInfo.name.lowercase().contains(appName)) {
                continue
            }
            found = true
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.shareTitle))
            sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.shareContent))
            val uri = FileProvider.getUriForFile(this, "com.dranebex.photoeditor.fileprovider",
                    File(photoPath))
            sendIntent.putExtra(Intent.EXTRA_STREAM, uri)
            sendIntent.setPackage(info.activityInfo.packageName)
            // The first match in queryIntentActivities order wins.
            break
        }
        if (!found) {
            // The message is the "no" string with the app name appended directly, with no
            // separator added.
            ImageUtils.show(getString(R.string.no) + appTextName)
            return
        }
        // The chooser wraps an intent already limited to the matched package by setPackage.
        startActivity(Intent.createChooser(sendIntent, getString(R.string.sharePhoto)))
    }

    override fun onClick(v: View?) {

        // Clicks that ViewUtils.isFastClick reports as too fast are ignored.
        if (ViewUtils.isFastClick()) {
            return
        }
        when (v?.id) {
            R.id.llShareFacebook -> {
                val name = getString(R.string.facebook)
                // The short "face" fragment matches by substring, while the other two buttons pass
                // full package names.
                shareToApp("face", name)
            }
            R.id.llShareIns -> {
                val name = getString(R.string.instagram)
                shareToApp("com.instagram.android", name)
            }
            R.id.llShareWhatsup -> {
                val name = getString(R.string.whatsapp)
                shareToApp("com.whatsapp", name)
            }
            R.id.llShareOther -> {
                try {
                    val path = photoPath
                    val newIntent = Intent()
                    newIntent.action = Intent.ACTION_SEND
                    newIntent.type = "*/*"
                    // The same FileProvider Uri as the app-specific shares.
                    val uri = FileProvider.getUriForFile(this, "com.dranebex.photoeditor.fileprovider", File(path))
                    newIntent.putExtra(Intent.EXTRA_STREAM, uri)
                    startActivity(Intent.createChooser(newIntent, ViewUtils.getString(R.string.sendTo)))
                } catch (e: ActivityNotFoundException) {
                    // Only ActivityNotFoundException is handled here, and it is shown as a fixed
                    // English message.
                    ImageUtils.show("No sharing app, please share from album")
                }
            }
            R.id.ivShareBack -> {
                finish()
            }
            R.id.tvEdit -> {
                EditImageActivity.start(this, photoPath, 401)
            }
        }
    }
}
