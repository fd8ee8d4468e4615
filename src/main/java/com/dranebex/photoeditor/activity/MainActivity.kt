/*
 * Runs the app's home screen: a grid of buttons that each check storage or camera permission and
 * then open a gallery picker, camera, frame, layer or album screen, plus a banner carousel, a
 * pulsing like icon, interstitial ads and a back key that offers a rate dialog or asks for a
 * second press before exit. A permission request that blocks a launch resumes in
 * onRequestPermissionsResult, which repeats that launch, ad check and log for the matching request
 * code. Two Handlers drive timed loops: scrollRun advances the carousel through mHandler every
 * five seconds, and likeRun animates ivLike through likeHandler every ten seconds. VIP state, read
 * through ImageUtils.isVip and written from billing query results, gates the ads, the native ad
 * loads and the VIP icon. EventBus events for saved photos and VIP changes trigger the save ad and
 * a carousel rebuild.
 */
package com.dranebex.photoeditor.activity

import android.Manifest
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.os.PersistableBundle
import android.provider.MediaStore
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.view.animation.OvershootInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.core.app.ActivityCompat
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.facebook.appevents.AppEventsLogger
import com.flurry.android.FlurryAgent
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.dranebex.photoeditor.AppApplication
import com.dranebex.photoeditor.R
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Collections
import java.util.Locale
import kotlinx.android.synthetic.main.activity_main.*
import org.greenrobot.eventbus.Subscribe
import app.frame.BaseActivity
import app.frame.CarouselItemListener
import app.frame.CarouselPageListener
import app.frame.CarouselTouchListener
import app.frame.DelayedAdRunnable
import app.frame.InsetAdListener
import app.frame.LikeAnimListener
import app.sticker.CarouselAdapter
import app.photo.editor.dialog.RateDialog
import app.model.carousel.StickerItem
import photo.editor.app.util.TimeUtils
import photoeditor.cache.CacheCleaner
import photoeditor.cache.PermissionUtils
import app.analytics.AnalyticsLogger
import app.photo.editor.util.cloud.CloudSync
import app.billing.BillingHelper
import app.billing.ImageUtils
import app.photo.editor.util.event.PhotoSavedEvent
import app.photo.core.helper.event.VipChangedEvent

/**
 * Home activity that also acts as the click listener for every button wired up in onCreate. Its
 * property initializers (handlers, runnables, billing listener) run when the object is
 * constructed, before onCreate, so onCreate can use them freely.
 */
class MainActivity : BaseActivity(), View.OnClickListener {

    /**
     * Request code used for every GallerySelectActivity launch from this screen; onActivityResult
     * has an empty branch for it, so results coming back under this code are ignored here.
     */
    var REQUEST_GALLERY_GOTO_COLLAGE = 2001
    var REQUEST_CAMERA = 2002
    /**
     * Only this result code triggers follow-up work in onActivityResult, where it opens the
     * gallery picker after the system camera returns.
     */
    var REQUEST_SYSTEM_CAMERA = 2003
    var REQUEST_VIP_PAY = 2019
    var REQUEST_GALLERY_GOTO_LAYER = 2004
    var REQUEST_FRAME_CAMERA = 2005
    /**
     * Storage permission request codes 201 to 207, one per feature, so onRequestPermissionsResult
     * can tell which launch to repeat once permission is granted. The camera and aging buttons use
     * the literal codes 1002 and 1004 instead.
     */
    val REQUEST_COLLAGE_PERMISSION = 201
    val REQUEST_FREE_STYLE_PERMISSION = 202
    val REQUEST_EDITOR_PERMISSION = 203
    val REQUEST_MIRROR_PERMISSION = 204
    val REQUEST_LAYER_PERMISSION = 205
    val REQUEST_FRAME_PERMISSION = 206
    val REQUEST_ALBUM_PERMISSION = 207

    /**
     * Message ids for the two handlers; each handler ignores any other what value.
     */
    val MESSAGE_NEXT = 9966
    val MESSAGE_LIKE = 9967
    /**
     * Delay in milliseconds between carousel auto-advances, used both for the first post and for
     * each repost in scrollRun.
     */
    @JvmField val AUTO_SCROLL_TIME: Long = 5000

    /**
     * Both ad throttles are 2 * 60 * 1000 = 120000 ms, so an ad of either kind is shown at most
     * once per two minutes by the checks in this class.
     */
    val START_AD_INTERVAL_MS = (2 * 60 * 1000).toLong()
    val SAVE_AD_INTERVAL_MS = (2 * 60 * 1000).toLong()

    /**
     * Timestamps in epoch milliseconds. Starting at 0 makes the first throttle check always pass,
     * since now minus 0 is far above 120000 or 3000.
     */
    var mLastStartAdShownTime = (0).toLong()
    var mLastSaveAdTime = (0).toLong()
    var mLastBackTime = (0).toLong()

    /**
     * Backing list for the carousel adapter; both onCreate and setupCarousel reset it to a single
     * non-ad banner item.
     */
    @JvmField val mStickerList: ArrayList<StickerItem> = ArrayList()
    @JvmField var mAdapter: CarouselAdapter? = null
    var mHelper: BillingHelper? = null

    /**
     * Once true, the back key no longer shows the rate dialog for the lifetime of this activity
     * instance. It is set both when the back key shows the dialog and when the rate button does.
     */
    var mRateDialogShow = false

    var saveAd: InterstitialAd? = null
    var startAd: InterstitialAd? = null
    /**
     * Guard so the first auto-scroll post happens only once: onCreate sets it to true, so the same
     * check in setupCarousel does not post again while it stays true.
     */
    @JvmField var mCarouselScroll = false

    /**
     * Ensures CloudSync.asyncCloudResources runs at most once per activity instance: either in
     * onCreate when storage is already granted, or on the first storage or camera grant handled in
     * onRequestPermissionsResult.
     */
    var mSyncCloudRes = false

    /**
     * Only delegates to the superclass; all screen setup lives in the single-argument onCreate.
     */
    override fun onCreate(savedInstanceState: Bundle?, persistentState: PersistableBundle?) {
        super.onCreate(savedInstanceState, persistentState)
    }

    /**
     * Sets up views, small-screen sizing, billing, ads, the carousel and its timers, analytics and
     * cloud sync, in that order.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        findViewById<RelativeLayout>(R.id.btnStartEdit).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.btnStartCollage).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.btnStartLayer).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.btnStartFreestyle).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.btnStartMirror).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.btnStartCamera).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.btnStartAging).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.btnStartRate).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.btnStartShare).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.btnStartFrame).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.btnStartAlbum).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivSetting).setOnClickListener (this)
        findViewById<ImageView>(R.id.ivVip).setOnClickListener (this)

        //  适配小屏幕
        val screenHeight = ImageUtils.getScreenHeight()
        // A reported height of zero or less is treated as unknown and keeps the layout's default
        // sizes; anything from 1 to 1799 switches to the compact sizes below.
        if (screenHeight > 0 && screenHeight < 1800) {
            // The three top feature tiles shrink to 40x40 dp and their icons to 24x24 dp centered
            // inside them. Each icon gets its own freshly built params object.
            rlMainEdit.layoutParams = LinearLayout.LayoutParams(ImageUtils.dpToPx ( 40 ), ImageUtils.dpToPx ( 40 ))
            rlMainCollage.layoutParams = LinearLayout.LayoutParams(ImageUtils.dpToPx ( 40 ), ImageUtils.dpToPx ( 40 ))
            rlMainLayer.layoutParams = LinearLayout.LayoutParams(ImageUtils.dpToPx ( 40 ), ImageUtils.dpToPx ( 40 ))
            var inLayoutParams = RelativeLayout.LayoutParams(ImageUtils.dpToPx ( 24 ), ImageUtils.dpToPx ( 24 ))
            inLayoutParams.addRule (RelativeLayout.CENTER_IN_PARENT )
            ivMainEdit.layoutParams = inLayoutParams
            inLayoutParams = RelativeLayout.LayoutParams(ImageUtils.dpToPx ( 24 ), ImageUtils.dpToPx ( 24 ))
            inLayoutParams.addRule (RelativeLayout.CENTER_IN_PARENT )
            ivMainCollage.layoutParams = inLayoutParams
            inLayoutParams = RelativeLayout.LayoutParams(ImageUtils.dpToPx ( 24 ), ImageUtils.dpToPx ( 24 ))
            inLayoutParams.addRule (RelativeLayout.CENTER_IN_PARENT )
            ivMainLayer.layoutParams = inLayoutParams
            // Each bottom button gets its own 70x90 dp params with a 10 dp left margin, built anew
            // before every assignment.
            var bottomLayoutParams = LinearLayout.LayoutParams(ImageUtils.dpToPx ( 70 ), ImageUtils.dpToPx ( 90 ))
            bottomLayoutParams.leftMargin = ImageUtils.dpToPx( 10 )
            btnStartFreestyle.layoutParams = bottomLayoutParams
            bottomLayoutParams = LinearLayout.LayoutParams(ImageUtils.dpToPx ( 70 ), ImageUtils.dpToPx ( 90 ))
            bottomLayoutParams.leftMargin = ImageUtils.dpToPx( 10 )
            btnStartMirror.layoutParams = bottomLayoutParams
            bottomLayoutParams = LinearLayout.LayoutParams(ImageUtils.dpToPx ( 70 ), ImageUtils.dpToPx ( 90 ))
            bottomLayoutParams.leftMargin = ImageUtils.dpToPx( 10 )
            btnStartAging.layoutParams = bottomLayoutParams
            bottomLayoutParams = LinearLayout.LayoutParams(ImageUtils.dpToPx ( 70 ), ImageUtils.dpToPx ( 90 ))
            bottomLayoutParams.leftMargin = ImageUtils.dpToPx( 10 )
            btnStartCamera.layoutParams = bottomLayoutParams
            bottomLayoutParams = LinearLayout.LayoutParams(ImageUtils.dpToPx ( 70 ), ImageUtils.dpToPx ( 90 ))
            bottomLayoutParams.leftMargin = ImageUtils.dpToPx( 10 )
            btnStartRate.layoutParams = bottomLayoutParams
            bottomLayoutParams = LinearLayout.LayoutParams(ImageUtils.dpToPx ( 70 ), ImageUtils.dpToPx ( 90 ))
            bottomLayoutParams.leftMargin = ImageUtils.dpToPx( 10 )
            btnStartShare.layoutParams = bottomLayoutParams
            // one params instance is shared by all the bottom icons
            inLayoutParams = RelativeLayout.LayoutParams(ImageUtils.dpToPx ( 30 ), ImageUtils.dpToPx ( 30 ))
            inLayoutParams.addRule (RelativeLayout.CENTER_HORIZONTAL )
            inLayoutParams.topMargin = ImageUtils.dpToPx( 16 )
            ivStartFreestyle.layoutParams = inLayoutParams
            ivStartMirror.layoutParams = inLayoutParams
            ivStartAging.layoutParams = inLayoutParams
            ivStartCamera.layoutParams = inLayoutParams
            ivLike.layoutParams = inLayoutParams
            ivStartShare.layoutParams = inLayoutParams
        }

        // Hides or shows the VIP button from the cached VIP state before billing has answered;
        // mBillingListener.onQueryPurchase refreshes it later.
        updateVipIcon()

        // Billing results arrive through mBillingListener, which is already initialized here
        // because property initializers run before onCreate.
        mHelper = BillingHelper(this, mBillingListener, false, true)

        // Returns at once for VIP users, leaving startAd null so showStartInterstitialIfReady has
        // nothing to show.
        loadStartInterstitial()

        // The carousel starts with one static, non-ad banner; with one item the auto-advance in
        // mHandler keeps returning to index 0.
        val sticker = StickerItem()
        sticker.isAd = false
        sticker.imageResId = R.drawable.main_banner_grid
        mStickerList.add(sticker)

        // This first adapter receives a CarouselItemListener built from the activity, while
        // setupCarousel later replaces it with an inline listener.
        mAdapter = CarouselAdapter(
                this, mStickerList, CarouselItemListener(this)
        )
        vpCarouselAds.adapter = mAdapter
        vpCarouselAds.setCurrentItem(0)
        // First start of the auto-scroll loop; removeCallbacks before postDelayed keeps at most
        // one pending scrollRun.
        if (!mCarouselScroll) {
            mCarouselScroll = true
            mHandler.removeCallbacks(scrollRun)
            mHandler.postDelayed(scrollRun, AUTO_SCROLL_TIME)
        }

        vpCarouselAds.setOnTouchListener(CarouselTouchListener(this))
        vpCarouselAds.addOnPageChangeListener(CarouselPageListener(this))

        // For non-VIP users two observables, indexed 0 and 1, are created; their work runs on the
        // IO scheduler and each result is delivered on the main thread to the matching consumer,
        // which receives the activity.
        if (!ImageUtils.isVip()) {
            Observable.create(NativeAdSubscriber(0, this))
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(MainActivityItemConsumer(0, this))

            Observable.create(NativeAdSubscriber(1, this))
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(MainActivityItemConsumer(1, this))
        }

        // Unlike the start ad, this load is not gated by VIP; onPhotoSavedEvent checks VIP before
        // showing it.
        loadSaveInterstitial()

        // Locale.getDefault().country can be empty, in which case the event is logged without the
        // country parameter.
        var country = ""
        try {
            country = Locale.getDefault().country
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (!TextUtils.isEmpty(country)) {
            val param: MutableMap<String, String> = HashMap<String, String>()
            param["country"] = country
            FlurryAgent.logEvent("main_in", param)
        } else {
            FlurryAgent.logEvent("main_in")
        }

        // The like animation first runs 1500 ms after creation, then likeRun repeats it every
        // 10000 ms.
        likeHandler.postDelayed(likeRun, 1500)

        AppEventsLogger.activateApp(AppApplication.appContext)

        // Starts cloud resource sync only when storage access is already granted; otherwise it
        // waits for the first grant in onRequestPermissionsResult.
        if (PermissionUtils.isPermissionAllowStorage(this)) {
            CloudSync.asyncCloudResources()
            mSyncCloudRes = true
        }
    }


    /**
     * Rebuilds the carousel from scratch with a single banner item and a new adapter. Called when
     * VIP status changes, either from the VipChangedEvent handler or from the billing query
     * result.
     */
    fun setupCarousel() {
        mStickerList.clear()
        val sticker = StickerItem()
        sticker.isAd = false
        sticker.imageResId = R.drawable.main_banner_grid
        mStickerList.add(sticker)

        val listener = (object : CarouselAdapter.CarouselListener {
            override fun onItemClick(position: Int) {
                // Only non-ad items react; a click opens the gallery picker with mode 1004, the
                // same path as the editor button, including the storage permission detour.
                val item = mStickerList[position]
                if (!item.isAd) {
                    // A true result means the call is not proceeding now; the launch is repeated
                    // in onRequestPermissionsResult under REQUEST_EDITOR_PERMISSION once storage
                    // is granted.
                    if (PermissionUtils.requestStoragePermission(this@MainActivity, REQUEST_EDITOR_PERMISSION)) {
                        return
                    } else {
                        GallerySelectActivity.start(
                                this@MainActivity, 1004, REQUEST_GALLERY_GOTO_COLLAGE
                        )
                    }
                    FlurryAgent.logEvent("editor")
                }
            }
            // Restarts the loop with a full AUTO_SCROLL_TIME delay, replacing any pending
            // scrollRun.
            override fun startScroll() {
                mHandler.removeCallbacks(scrollRun)
                mHandler.postDelayed(scrollRun, AUTO_SCROLL_TIME)
            }
            override fun stopScroll() {
                // Passing null removes every pending runnable and message on mHandler, including
                // already queued MESSAGE_NEXT messages, not just scrollRun.
                mHandler.removeCallbacksAndMessages(null)
            }
        })

        mAdapter = CarouselAdapter(
                this, mStickerList, listener
        )
        vpCarouselAds.adapter = mAdapter
        vpCarouselAds.setCurrentItem(0)

        // After onCreate has run, mCarouselScroll is already true, so this branch does not post;
        // any running loop keeps going unless a caller removes scrollRun, as onQueryPurchase does.
        if (!mCarouselScroll) {
            mCarouselScroll = true
            mHandler.removeCallbacks(scrollRun)
            mHandler.postDelayed(scrollRun, AUTO_SCROLL_TIME)
        }
    }

    /**
     * Stops both timer loops so no runnable or animation touches views after destruction, then
     * clears the temp directory on the calling thread and the Glide cache on the IO scheduler. Any
     * exception thrown while scheduling or clearing is swallowed.
     */
    override fun onDestroy() {
        super.onDestroy()
        mHandler.removeCallbacksAndMessages(null)
        likeHandler.removeCallbacksAndMessages(null)
        try {
            CacheCleaner.clearTempDirectory()
            Schedulers.io().scheduleDirect { CacheCleaner.clearGlideCache() }
        } catch (e: Exception) {
        }
    }


    /**
     * A nested class, not an inner one, so it holds no reference to the activity; only clicks are
     * logged, to both Flurry and AnalyticsLogger.
     */
    class StartAdListener : AdListener() {
        override fun onAdLoaded() {
        }
        override fun onAdFailedToLoad(i: Int) {
        }
        override fun onAdOpened() {
        }
        override fun onAdClicked() {
            FlurryAgent.logEvent("CLICK_ADS_START")
            val params = Bundle()
            params.putString("fb_content_type", "start")
            AnalyticsLogger.logEvent("AdClick", params)
        }
        override fun onAdClosed() {
        }
    }

    /**
     * Each call creates a new InterstitialAd and replaces saveAd, dropping the previous instance
     * and any load in progress.
     */
    fun loadSaveInterstitial() {
        saveAd = InterstitialAd ( this@MainActivity )
        saveAd?.let { item ->
            item.adUnitId = "SAVE_INTERSTITIAL_AD_UNIT_ID"
            item.adListener = object : AdListener() {
                override fun onAdLoaded() {
                }
                // On the first failure saveAd is swapped for an ad on the fallback unit with an
                // InsetAdListener and loaded once; if that also fails, this method does nothing
                // further.
                override fun onAdFailedToLoad(i: Int) {
                    // fall back to the second save ad unit
                    saveAd = InterstitialAd ( this@MainActivity )
                    saveAd?.adUnitId = "SAVE_INTERSTITIAL_FALLBACK_AD_UNIT_ID"
                    saveAd?.adListener = InsetAdListener ()
                    saveAd?.loadAd( AdRequest.Builder ().build() )
                }
                override fun onAdOpened() {
                }
                // Click analytics use the content type save_1 for the primary unit only; the
                // fallback unit's events go to InsetAdListener.
                override fun onAdClicked() {
                    FlurryAgent.logEvent("CLICK_ADS_SAVE_DONE")
                    val params = Bundle()
                    params.putString("fb_content_type", "save_1")
                    AnalyticsLogger.logEvent("AdClick", params)
                }
                override fun onAdClosed() {
                }
            }
            item.loadAd( AdRequest.Builder().build() )
        }
    }

    /**
     * Requests a fresh start interstitial on the primary unit; VIP users get none.
     */
    fun loadStartInterstitial() {
        if (ImageUtils.isVip()) {
            return
        }
        startAd = InterstitialAd ( this@MainActivity )
        startAd?.let { item ->
            item.adUnitId = "START_INTERSTITIAL_AD_UNIT_ID"
            item.adListener = StartAdListener()
            item.loadAd( AdRequest.Builder().build() )
        }
    }

    /**
     * Shows the start ad when not VIP, at least 120000 ms have passed since the last one was
     * shown, and the ad has finished loading. Example: shown at t=1000000, a call at t=1060000
     * gives 60000 < 120000 and returns without reloading; a call at t=1130000 passes.
     */
    fun showStartInterstitialIfReady() {
        if (ImageUtils.isVip()) {
            return
        }
        val now = System.currentTimeMillis()
        if (now - mLastStartAdShownTime < START_AD_INTERVAL_MS) {
            return
        }
        // If the ad has not loaded yet, nothing is shown and mLastStartAdShownTime is left
        // unchanged, so the next call may try again at once.
        startAd?.let { item ->
            if (startAd?.isLoaded == true) {
                item.show()
                mLastStartAdShownTime = now
                FlurryAgent.logEvent("SHOW_ADS_START")
                val params = Bundle()
                params.putString("fb_content_type", "start")
                AnalyticsLogger.logEvent("AdImpression", params)
            }
        }
        // Every call that passes the throttle replaces startAd with a new request, whether or not
        // the previous ad was shown.
        loadStartInterstitial()
    }

    /**
     * Created during construction on the main thread, so the no-argument Handler binds to the main
     * looper and its messages may touch views.
     */
    @JvmField val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            msg?.let {
                val what = it.what
                if (what == MESSAGE_NEXT) {
                    val currentItem = vpCarouselAds.currentItem
                    val totalCount = mStickerList.size
                    // Advances with animation; past the last item it jumps back to 0 without
                    // animation. Example with 3 items: 0→1→2, then 2+1 < 3 fails and the pager
                    // jumps to 0. With the single banner it always stays at 0.
                    if (currentItem + 1 < totalCount) {
                        vpCarouselAds.setCurrentItem(currentItem + 1, true)
                    } else {
                        vpCarouselAds.setCurrentItem(0, false)
                    }
                }
            }
        }
    }

    /**
     * Drives the like icon pulse on the main thread; only MESSAGE_LIKE is handled.
     */
    val likeHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            msg?.let {
                val what = it.what
                if (what == MESSAGE_LIKE) {
                    // Shrinks the icon to 20% and grows it back to full size over 900 ms after a
                    // 200 ms delay; the overshoot interpolator briefly scales past 1 before
                    // settling. LikeAnimListener receives the animation callbacks.
                    ivLike.scaleX = 0.2f
                    ivLike.scaleY = 0.2f
                    ivLike.animate().scaleX(1f).scaleY(1f)
                            .setDuration(900).setInterpolator(OvershootInterpolator())
                            .setStartDelay(200).setListener(
                                    LikeAnimListener ( this@MainActivity )
                            )
                            .start()
                }
            }
        }
    }

    /**
     * The result code and data are not checked: any return from the system camera opens the
     * gallery picker in GOTO_LAYOUT mode.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_GALLERY_GOTO_COLLAGE) {
        } else if (requestCode == REQUEST_SYSTEM_CAMERA) {
            GallerySelectActivity.start(
                    this, GallerySelectActivity.GOTO_LAYOUT, REQUEST_GALLERY_GOTO_COLLAGE
            )
        }
    }

    /**
     * Each run sends one MESSAGE_NEXT to mHandler right away and reposts itself, so the carousel
     * advances every AUTO_SCROLL_TIME until something removes scrollRun from mHandler.
     */
    @JvmField val scrollRun: Runnable = object : Runnable {
        override fun run () {
            val	message = Message()
            message.what = MESSAGE_NEXT
            mHandler.sendMessage(message)
            // Removing before reposting keeps a single pending copy even if run was also triggered
            // from another post.
            mHandler.removeCallbacks( scrollRun )
            mHandler.postDelayed( scrollRun, AUTO_SCROLL_TIME )
        }
    }

    /**
     * Same self-reposting pattern as scrollRun, with a fixed 10000 ms period and likeHandler as
     * the target.
     */
    val likeRun: Runnable = object : Runnable {
        override fun run () {
            val	message = Message()
            message.what = MESSAGE_LIKE
            likeHandler.sendMessage(message)
            likeHandler.removeCallbacks( likeRun )
            likeHandler.postDelayed( likeRun, 10000 )
        }
    }

    /**
     * Back key handling has two stages: first a one-time rate prompt, then press-twice-to-exit.
     * All other keys go straight to the superclass.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The cached flag may be missing (null) or false; either one counts as not rated yet.
            val showRate = ImageUtils.getACache().getAsObject( "is_rate_app" ) as Boolean?
            if ((showRate == null || !showRate) && !mRateDialogShow) {
                val builder = RateDialog.Builder()
                builder.context = this
                builder.dialog = RateDialog( builder )
                builder.dialog?.let { dialog ->
                    dialog.show()
                    // Clearing FLAG_ALT_FOCUSABLE_IM lets the dialog's window interact with the
                    // soft input method.
                    dialog.window?.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
                }
                mRateDialogShow = true
                // Consuming the press means the activity stays open while the rate dialog is
                // showing.
                return true
            }
            val now = System.currentTimeMillis()
            // The first press, or any press 3000 ms or more after the last one, only shows a toast
            // and records the time. Example: press at t=10000 shows the toast; a press at t=12000
            // gives 2000 < 3000 and falls through to the default back handling; a press at t=14000
            // instead resets the timer and toasts again.
            if (now - mLastBackTime >= 3000) {
                mLastBackTime = now
                ImageUtils.show(R.string.clickAgainExit)
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Each feature button first clears the permission check, then launches its screen, may show
     * the start ad and logs analytics. When a permission request is pending, the matching branch
     * in onRequestPermissionsResult repeats the launch later.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.ivSetting -> {
                startActivity(Intent(this, SettingActivity::class.java))

                // The Flurry parameter map uses the formatted current time as its key and "enter"
                // as its value.
                val dateString = TimeUtils.getYMDHMDateTimeFormat(System.currentTimeMillis())
                val attMap = Collections.singletonMap(dateString, "enter")
                FlurryAgent.logEvent("setting", attMap)
            }
            R.id.ivVip -> {
                BillingVipActivity.start(this, REQUEST_VIP_PAY, "Main")
                val attMap = Collections.singletonMap("Main", "enter")
                FlurryAgent.logEvent("purchase", attMap)
            }
            R.id.btnStartEdit -> {
                // A true result returns before the ad and analytics, so nothing is logged for this
                // click; onRequestPermissionsResult logs the Flurry event after a grant, but not
                // the AnalyticsLogger event.
                if (PermissionUtils.requestStoragePermission(this, REQUEST_EDITOR_PERMISSION)) {
                    return
                } else {
                    GallerySelectActivity.start (
                            this, 1004, REQUEST_GALLERY_GOTO_COLLAGE
                    )
                }
                showStartInterstitialIfReady()
                FlurryAgent.logEvent("editor")

                val params = Bundle()
                params.putString("fb_content_type", "editor")
                AnalyticsLogger.logEvent("fb_mobile_content_view", params)
            }
            R.id.btnStartCollage -> {
                if (PermissionUtils.requestStoragePermission(this, REQUEST_COLLAGE_PERMISSION)) {
                    return
                } else {
                    GallerySelectActivity.start(
                            this, 1001, REQUEST_GALLERY_GOTO_COLLAGE
                    )
                }
                showStartInterstitialIfReady()
                FlurryAgent.logEvent("collage")

                val params = Bundle()
                params.putString("fb_content_type", "collage")
                AnalyticsLogger.logEvent("fb_mobile_content_view", params)
            }
            R.id.btnStartLayer -> {
                if (PermissionUtils.requestStoragePermission(this, REQUEST_LAYER_PERMISSION)) {
                    return
                } else {
                    val layerIntent = Intent(this, LayerSizeSelectActivity::class.java)
                    startActivityForResult(layerIntent, REQUEST_GALLERY_GOTO_LAYER)
                }
                showStartInterstitialIfReady()
                FlurryAgent.logEvent("layer")

                val params = Bundle()
                params.putString("fb_content_type", "layer")
                AnalyticsLogger.logEvent("fb_mobile_content_view", params)
            }
            R.id.btnStartFreestyle -> {
                if (PermissionUtils.requestStoragePermission(this, REQUEST_FREE_STYLE_PERMISSION)) {
                    return
                } else {
                    GallerySelectActivity.start(
                            this, GallerySelectActivity.GOTO_FREESTYLE, REQUEST_GALLERY_GOTO_COLLAGE
                    )
                }
                showStartInterstitialIfReady()
                FlurryAgent.logEvent("freestyle")

                val params = Bundle()
                params.putString("fb_content_type", "freestyle")
                AnalyticsLogger.logEvent("fb_mobile_content_view", params)
            }
            R.id.btnStartFrame -> {
                if (PermissionUtils.requestStoragePermission(this, REQUEST_FRAME_PERMISSION)) {
                    return
                } else {
                    val frameIntent = Intent(this, FrameSelectActivity::class.java)
                    startActivityForResult(frameIntent, REQUEST_FRAME_CAMERA)
                }
                // Frame and album launches never call showStartInterstitialIfReady and log only to
                // Flurry.
                FlurryAgent.logEvent("frame")
            }
            R.id.btnStartAlbum -> {
                if (PermissionUtils.requestStoragePermission(this, REQUEST_ALBUM_PERMISSION)) {
                    return
                } else {
                    startActivity(Intent(this, AlbumActivity::class.java))
                }
                FlurryAgent.logEvent("album")
            }
            R.id.btnStartMirror -> {
                if (PermissionUtils.requestStoragePermission(this, REQUEST_MIRROR_PERMISSION)) {
                    return
                } else {
                    GallerySelectActivity.start(
                            this, 1002, REQUEST_GALLERY_GOTO_COLLAGE
                    )
                }
                showStartInterstitialIfReady()
                FlurryAgent.logEvent("mirror")

                val params = Bundle()
                params.putString("fb_content_type", "mirror")
                AnalyticsLogger.logEvent("fb_mobile_content_view", params)
            }
            R.id.btnStartCamera -> {

                    // On API levels above LOLLIPOP the in-app camera needs camera and both storage
                    // permissions. Older devices skip the check and open the system still-image
                    // camera instead, whose return is handled in onActivityResult.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                        val permissionList= arrayListOf<String>()
                        permissionList.add(Manifest.permission.CAMERA)
                        permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE)
                        permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        // Falls back to the activity's own application context when the app-wide
                        // context has not been set.
                        var cxt = AppApplication.appContext
                        if(cxt == null) {
                            cxt = applicationContext
                        }


                        val deniedList = PermissionUtils.getPermissionNeedGrant ( cxt, permissionList)
                        var failPermission = false
                        if(deniedList.isNotEmpty()){
                            // Copies the denied permissions into an array in iteration order,
                            // because requestPermissions takes an array.
                            var dl:Array<String> = Array(deniedList.size ) {""}
                            val iterator = deniedList.iterator()
                            var index = 0
                            while (iterator.hasNext()){
                                dl[index] = iterator.next()
                                index++
                            }
                            // Request code 1002 routes the grant result to the camera branch of
                            // onRequestPermissionsResult.
                            ActivityCompat.requestPermissions(this,
                                    dl, 1002
                            )
                            failPermission = true
                        }
                        if(!failPermission){
                            val intent = Intent(this, CameraActivity::class.java)
                            startActivityForResult(intent, REQUEST_CAMERA)
                            FlurryAgent.logEvent("camera")
                        }
                    } else {
                        val intentCamera = Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA)
                        startActivityForResult(intentCamera, REQUEST_SYSTEM_CAMERA)

                        val dateString = TimeUtils.getYMDHMDateTimeFormat ( System.currentTimeMillis() )
                        val attMap = Collections.singletonMap(dateString, "enter")
                        FlurryAgent.logEvent("camera", attMap)
                    }

                // Outside the SDK branch, so the content view event is logged even when the click
                // only raised a permission request.
                val params = Bundle()
                params.putString("fb_content_type", "camera")
                AnalyticsLogger.logEvent("fb_mobile_content_view", params)
            }
            R.id.btnStartAging -> {

                // Aging always checks camera and storage permissions, whatever the API level, and
                // uses request code 1004.
                val permissionList= arrayListOf<String>()
                permissionList.add(Manifest.permission.CAMERA)
                permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE)
                permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                var cxt = AppApplication.appContext
                if(cxt == null) {
                    cxt = applicationContext
                }


                val deniedList = PermissionUtils.getPermissionNeedGrant ( cxt, permissionList)
                var failPermission = false
                if(deniedList.isNotEmpty()){
                    var dl:Array<String> = Array(deniedList.size ) {""}
                    val iterator = deniedList.iterator()
                    var index = 0
                    while (iterator.hasNext()){
                        dl[index] = iterator.next()
                        index++
                    }
                    ActivityCompat.requestPermissions(this,
                            dl, 1004
                    )
                    failPermission = true
                }
                // With a pending request, the aging camera is opened later from
                // onRequestPermissionsResult, which also logs camera_to_age but not the content
                // view event.
                if(failPermission){
                    return
                }
                CameraActivity.startAgeCamera(this)

                FlurryAgent.logEvent("camera_to_age")

                val params = Bundle()
                params.putString("fb_content_type", "aging")
                AnalyticsLogger.logEvent("fb_mobile_content_view", params)
            }
            R.id.btnStartShare -> {
                // Shares text only, so no permission check is done.
                ImageUtils.shareText(this, getString(R.string.shareUsText))
            }
            R.id.btnStartRate -> {
                val builder = RateDialog.Builder()
                builder.context = this
                builder.dialog = RateDialog( builder )
                builder.dialog?.let { dialog ->
                    dialog.show()
                    dialog.window?.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
                }
                // Marks the rate dialog as seen so the back key goes straight to the exit check
                // afterwards.
                mRateDialogShow = true
            }
        }
    }

    /**
     * Re-checks the current permission state instead of reading grantResults, and on success
     * repeats the same launch the click would have made. If permission is still missing nothing
     * happens. The first grant also starts cloud sync once.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_COLLAGE_PERMISSION) {
            if (PermissionUtils.isPermissionAllowStorage(this)) {
                GallerySelectActivity.start(
                        this, 1001, REQUEST_GALLERY_GOTO_COLLAGE
                )
                showStartInterstitialIfReady()
                FlurryAgent.logEvent("collage")
                if (!mSyncCloudRes) {
                    CloudSync.asyncCloudResources()
                    mSyncCloudRes = true
                }
                return
            }
        } else if (requestCode == REQUEST_FREE_STYLE_PERMISSION) {
            if (PermissionUtils.isPermissionAllowStorage(this)) {
                GallerySelectActivity.start(
                        this, GallerySelectActivity.GOTO_FREESTYLE, REQUEST_GALLERY_GOTO_COLLAGE
                )
                showStartInterstitialIfReady()
                FlurryAgent.logEvent("freestyle")
                if (!mSyncCloudRes) {
                    CloudSync.asyncCloudResources()
                    mSyncCloudRes = true
                }
                return
            }
        } else if (requestCode == REQUEST_EDITOR_PERMISSION) {
            if (PermissionUtils.isPermissionAllowStorage(this)) {
                GallerySelectActivity.start(
                        this, 1004, REQUEST_GALLERY_GOTO_COLLAGE
                )
                showStartInterstitialIfReady()
                FlurryAgent.logEvent("editor")
                if (!mSyncCloudRes) {
                    CloudSync.asyncCloudResources()
                    mSyncCloudRes = true
                }
                return
            }
        } else if (requestCode == REQUEST_MIRROR_PERMISSION) {
            if (PermissionUtils.isPermissionAllowStorage(this)) {
                GallerySelectActivity.start(
                        this, 1002, REQUEST_GALLERY_GOTO_COLLAGE
                )
                showStartInterstitialIfReady()
                FlurryAgent.logEvent("mirror")
                if (!mSyncCloudRes) {
                    CloudSync.asyncCloudResources()
                    mSyncCloudRes = true
                }
                return
            }
        } else if (requestCode == REQUEST_LAYER_PERMISSION) {
            if (PermissionUtils.isPermissionAllowStorage(this)) {
                val layerIntent = Intent(this, LayerSizeSelectActivity::class.java)
                startActivityForResult(layerIntent, REQUEST_GALLERY_GOTO_LAYER)
                showStartInterstitialIfReady()
                FlurryAgent.logEvent("layer")
                if (!mSyncCloudRes) {
                    CloudSync.asyncCloudResources()
                    mSyncCloudRes = true
                }
                return
            }
        } else if (requestCode == 1002) {
            if (PermissionUtils.isPermissionAllowCamera(this)) {
                val intentCamera = Intent(this, CameraActivity::class.java)
                startActivityForResult(intentCamera, REQUEST_CAMERA)
                FlurryAgent.logEvent("camera")
                if (!mSyncCloudRes) {
                    CloudSync.asyncCloudResources()
                    mSyncCloudRes = true
                }
            }
        }
        else if (requestCode == 1004) {
            if (PermissionUtils.isPermissionAllowCamera(this)) {
                CameraActivity.startAgeCamera(this)
                FlurryAgent.logEvent("camera_to_age")
                if (!mSyncCloudRes) {
                    CloudSync.asyncCloudResources()
                    mSyncCloudRes = true
                }
            }
        }
        // Separate if statements rather than else-if, but request codes are distinct, so at most
        // one branch runs per callback.
        if (requestCode == REQUEST_FRAME_PERMISSION) {
            if (PermissionUtils.isPermissionAllowStorage(this)) {
                val frameIntent = Intent(this, FrameSelectActivity::class.java)
                startActivityForResult(frameIntent, REQUEST_FRAME_CAMERA)
                FlurryAgent.logEvent("frame")
                if (!mSyncCloudRes) {
                    CloudSync.asyncCloudResources()
                    mSyncCloudRes = true
                }
                return
            }
        }
        if (requestCode == REQUEST_ALBUM_PERMISSION) {
            if (PermissionUtils.isPermissionAllowStorage(this)) {
                startActivity(Intent(this, AlbumActivity::class.java))
                FlurryAgent.logEvent("album")
                if (!mSyncCloudRes) {
                    CloudSync.asyncCloudResources()
                    mSyncCloudRes = true
                }
            }
        }
    }

    /**
     * Called by EventBus for each PhotoSavedEvent posted on a bus this activity is registered
     * with.
     */
    @Subscribe
    fun onPhotoSavedEvent(updateEvent: PhotoSavedEvent) {
        if (!ImageUtils.isVip()) {
            val time = System.currentTimeMillis()
            // Throttle against mLastSaveAdTime: if the last recorded save ad was less than 120000
            // ms ago, nothing happens, including no reload.
            if ((time - mLastSaveAdTime) < SAVE_AD_INTERVAL_MS) {
                return
            }
            if ( saveAd != null && saveAd?.isLoaded == true) {
                // Warns with a toast and runs DelayedAdRunnable 1100 ms later, so the toast
                // appears before whatever that runnable does with the activity.
                ImageUtils.show(R.string.willShowAd)
                Handler().postDelayed( DelayedAdRunnable (
                        this
                ), 1100)
            } else {
                // An ad that is not ready is replaced by a new load, so the next save may find one
                // ready.
                loadSaveInterstitial()
            }
        }
    }

    /**
     * Handles VipChangedEvent by rebuilding the carousel and refreshing the VIP icon; start and
     * save ad loading are not changed here.
     */
    @Subscribe
    fun onVipSuccessvent(updateEvent: VipChangedEvent) {

        setupCarousel()
        mAdapter?.notifyDataSetChanged()
        updateVipIcon()
    }

    /**
     * The VIP button is hidden for VIP users and shown for everyone else, based on
     * ImageUtils.isVip at call time.
     */
    fun updateVipIcon() {
        if (ImageUtils.isVip()) {
            findViewById<ImageView>(R.id.ivVip).visibility = View.GONE
        } else {
            findViewById<ImageView>(R.id.ivVip).visibility = View.VISIBLE
        }
    }

    //  监听订阅状态
    val mBillingListener = object: BillingHelper.PurchaseListener {
        // Left empty, so a billing connection error leaves the cached VIP flag as it was.
        override fun onConnectError(code: Int, msg: String) {

        }
        override fun onSkuDetailQueryResponse(code: Int, msg: String, skuDetailsList: MutableList<SkuDetails>) {

        }
        override fun onPurchaseResponse(code: Int, msg: String) {

        }
        override fun onConsumeMessage(code: Int, msg: String) {

        }
        override fun onPurchaseSuccess(purchase: Purchase) {
        }
        // Sets the cached VIP flag to true if any purchase's sku matches either VIP product id,
        // otherwise to false, including when the list is null or empty. Every purchase is passed
        // to handlePurchase, VIP or not.
        override fun onQueryPurchase(code: Int, responseCode: Int, isCache: Boolean, list: List<Purchase>?) {
            var vip = false
            list?.let {
                for (item in list) {
                    val pid = item.sku
                    if (!TextUtils.isEmpty(pid)) {
                        if (pid == "editor_vip_1_month" || pid == "editor_vip_1_year") {
                            vip = true
                            // The isVip check comes before the cache write, so the carousel
                            // rebuild and scroll stop run only on the change from non-VIP to VIP.
                            // Example: cache says false and the yearly sku is found: setupCarousel
                            // runs, scrollRun is removed and true is stored; a later query skips
                            // this block.
                            if (!ImageUtils.isVip()) {
                                setupCarousel()
                                mHandler.removeCallbacks(scrollRun)
                            }
                            ImageUtils.getACache().put( "is_photoeditor_vip", true )
                        }
                    }
                    mHelper?.handlePurchase(item)
                }
            }

            // A query that finds no VIP sku turns a previous VIP state off, and the icon below
            // becomes visible again.
            if (!vip) {
                ImageUtils.getACache().put("is_photoeditor_vip", false)
            }

            updateVipIcon()
        }
        override fun onPurchaseRetryError(code: Int, error: String) {

        }
        override fun onAcknowledgeError(code: Int, error: String) {

        }
        override fun onPurchaseError(code: Int, error: String?) {

        }
    }

}
