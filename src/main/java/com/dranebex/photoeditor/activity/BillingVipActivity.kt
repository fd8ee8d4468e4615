/*
 * Shows a subscription screen with an auto-scrolling image banner, two plan choices (one month,
 * one year) and a continue button that buys the chosen plan through BillingHelper. onCreate wires
 * the banner, the click targets and a pulsing arrow, fills plan prices from cached values, then
 * creates the BillingHelper with purchaseListener. The listener's SKU-details callback overwrites
 * those prices and stores the SKU list that startPurchase searches. onClick keeps selectedSku in
 * step with the highlighted plan, and a successful purchase marks the user VIP, returns RESULT_OK
 * and finishes, while back and close may first show a PersuadeDialog. ScrollHandler and
 * AutoScrollTask form a self-rescheduling loop that turns the banner page every scrollDelayMillis
 * until cancelAutoScroll clears the handler in onDestroy.
 */
package com.dranebex.photoeditor.activity

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.TextView

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.facebook.appevents.AppEventsConstants
import com.facebook.appevents.AppEventsLogger
import com.flurry.android.FlurryAgent
import com.dranebex.photoeditor.AppApplication
import com.dranebex.photoeditor.R

import app.photo.core.dialog.NoPurchaseDialog
import app.photo.core.dialog.PersuadeDialog
import app.frame.BannerClickListener
import app.frame.BannerPageListener
import app.frame.BannerTouchListener
import app.frame.BaseActivity
import app.analytics.AnalyticsLogger
import app.billing.BillingHelper
import app.billing.ImageUtils
import app.billing.PurchaseLaunchTask
import app.photo.core.helper.event.VipChangedEvent
import app.sticker.BannerAdapter
import app.photo.editor.util.ViewUtils
import kotlinx.android.synthetic.main.activity_billing_vip.*
import org.greenrobot.eventbus.EventBus

class BillingVipActivity : BaseActivity(), View.OnClickListener {

    /**
     * Drawable ids shown by the banner, set in onCreate; its size is the page count at which
     * ScrollHandler wraps back to the first page, and it counts as zero while null.
     */
    private var bannerImages: IntArray? = null
    private lateinit var bannerAdapter: BannerAdapter

    /**
     * SKU that the continue button buys; it defaults to the yearly plan and is changed only by the
     * two plan branches in onClick.
     */
    private var selectedSku = "editor_vip_1_year"
    /**
     * Filled by onSkuDetailQueryResponse; startPurchase and the checkout price log look up
     * selectedSku here, so while it is empty a purchase attempt shows the no-purchase dialog
     * instead.
     */
    private var skuDetailsList = ArrayList<SkuDetails>()

    private var billingClient: BillingHelper? = null
    private var persuadeDialog: PersuadeDialog? = null
    private var noPurchaseDialog: NoPurchaseDialog? = null
    /**
     * Message for the next NoPurchaseDialog; showNoPurchaseDialog flips it between noPurchase and
     * noPurchase2 after each show, so repeated failures alternate the text.
     */
    private var noPurchaseText:String = ViewUtils.getString(R.string.noPurchase)

    /**
     * Caller tag read from EXTRA_FROM_ACTIVITY in onCreate and attached to the success event and
     * the Subscribe analytics event.
     */
    private var fromSource:String = ""

    /**
     * Public so the nested ScrollHandler and AutoScrollTask, which hold only the activity, can
     * reach the handler, the task and the delay.
     */
    @JvmField var scrollHandler = ScrollHandler(this)
    @JvmField var autoScrollTask = AutoScrollTask(this)
    /**
     * Message code that ScrollHandler acts on; messages with any other code are ignored.
     */
    private var scrollMessageWhat = 9006
    @JvmField var scrollDelayMillis:Long = 3000L

    /**
     * Receives BillingHelper callbacks; several only log to Flurry, while the retry-error, success
     * and SKU-details callbacks change what the screen shows or does.
     */
    private var purchaseListener = object : BillingHelper.PurchaseListener {

        override fun onConnectError(code: Int, message: String?) {
            FlurryAgent.logEvent("PURCHASE_CONNECT_ERROR",
                    mutableMapOf("Code" to "$code", "Message" to (message?:"")))
        }

        override fun onPurchaseError(code: Int, message: String?) {
            // A user cancel is logged under its own event and shows no toast.
            if (code == BillingClient.BillingResponseCode.USER_CANCELED) {
                FlurryAgent.logEvent("PURCHASE_USER_CANCELED")
                return
            }
            // Every other code except 802 and 800 shows the generic toast; all of them are still
            // logged below with code and message.
            if (code != 802 && code != 800) {
                ImageUtils.show("Purchase error.")
            }
            FlurryAgent.logEvent("PURCHASE_ERROR",
                    mutableMapOf("Code" to "$code", "Message" to (message?:"")))
        }

        override fun onPurchaseRetryError(code: Int, message: String?) {
            // Reuses the same dialog shown when no SKU details match the selected plan.
            showNoPurchaseDialog()
        }

        override fun onPurchaseResponse(code: Int, message: String?) {
            FlurryAgent.logEvent("PURCHASE_RESPONSE",
                    mutableMapOf("Code" to "$code", "Message" to (message?:"")))
        }

        override fun onPurchaseSuccess(purchase: Purchase) {
            // Cached flag, event and RESULT_OK tell the rest of the app and the caller of start
            // that the user is now VIP; setResult has to come before finish to be delivered.
            ImageUtils.getACache().put("is_photoeditor_vip", true)
            EventBus.getDefault().post(VipChangedEvent())
            setResult(Activity.RESULT_OK)

            // Two events: one per SKU, e.g. PURCHASE_SUCCESS_editor_vip_1_month, and one per
            // caller tag from fromSource.
            FlurryAgent.logEvent("PURCHASE_SUCCESS_${purchase.sku}")
            FlurryAgent.logEvent("PURCHASE_SUCCESS_from_$fromSource")
            finish()
        }

        override fun onConsumeMessage(code: Int, message: String?) {
            FlurryAgent.logEvent("PURCHASE_CONSUME_ERROR",
                    mutableMapOf("Code" to "$code", "Message" to (message?:"")))
        }

        override fun onAcknowledgeError(code: Int, message: String?) {
            FlurryAgent.logEvent("PURCHASE_ACKNOWLEDGE_ERROR",
                    mutableMapOf("Code" to "$code", "Message" to (message?:"")))
        }

        // Left empty: owned-purchase query results are not used on this screen.
        override fun onQueryPurchase(responseCode: Int, size: Int, hasPro: Boolean, purchaseList: MutableList<Purchase>?) {
        }

        // For the two known SKUs the localized price replaces the label text and is cached under a
        // per-plan key, so the next onCreate can show it before any query returns; other SKUs are
        // only kept in the list. A null list changes nothing.
        override fun onSkuDetailQueryResponse(code: Int, message: String?, skuDetailsList: List<SkuDetails>?) {
            skuDetailsList?.let { it ->
                it.forEach {
                    when (it.sku) {
                        "editor_vip_1_year" -> {
                            var tv1Year = findViewById<TextView>(R.id.tvBilling1Year)
                            tv1Year.text = String.format(getString(R.string.billing1YearLocal), it.price)
                            ImageUtils.getACache().put("vip_1_year_price", it.price)
                        }
                        "editor_vip_1_month" -> {
                            var tv1Month = findViewById<TextView>(R.id.tvBilling1Month)
                            tv1Month.text = String.format(getString(R.string.billing1MonthLocal), it.price)
                            ImageUtils.getACache().put("vip_1_month_price", it.price)
                        }
                    }
                }
                // Appended rather than replaced, so each response adds to the list that
                // startPurchase scans.
                this@BillingVipActivity.skuDetailsList.addAll(it)
            }
        }
    }

    companion object {

        /**
         * Launches the screen for a result; fromActivity becomes fromSource, and requestCode comes
         * back with RESULT_OK after a purchase.
         */
        @JvmStatic
        fun start(activity: Activity, requestCode:Int, fromActivity:String) {
            val intent = Intent(activity, BillingVipActivity::class.java)
            intent.putExtra("EXTRA_FROM_ACTIVITY", fromActivity)
            activity.startActivityForResult(intent, requestCode)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_billing_vip)

        // Immersive fullscreen; repeated in onResume and whenever a dialog closes, since the
        // system bars can come back.
        hideSystemUi()

        bannerImages = intArrayOf(R.drawable.vip_banner_text_photo, R.drawable.carouse_glitch,
                R.drawable.vip_banner_more_filter, R.drawable.vip_banner_ageface,
                R.drawable.vip_banner_layout, R.drawable.vip_banner_no_ads)
        bannerAdapter = BannerAdapter(this, bannerImages!!, BannerClickListener(this))
        vpAdPromotions.adapter = bannerAdapter
        vpAdPromotions.currentItem = 0
        vpAdPromotions.setOnTouchListener(BannerTouchListener(this))
        vpAdPromotions.addOnPageChangeListener(BannerPageListener(this))

        // Clears any pending task before scheduling the first scroll, so one loop starts after
        // scrollDelayMillis (3000 ms).
        scrollHandler.removeCallbacks(autoScrollTask)
        scrollHandler.postDelayed(autoScrollTask, scrollDelayMillis)

        llBilling1Month.setOnClickListener(this)
        llBilling1Year.setOnClickListener(this)
        ivCloseBilling.setOnClickListener(this)
        rlContinue.setOnClickListener(this)

        // Moves the continue arrow from 0 to 16 dp and back, 500 ms each way, repeating forever as
        // a pulse.
        val anim = ValueAnimator.ofInt(0, ImageUtils.dpToPx(16))
        anim.duration = 500
        anim.repeatCount = ValueAnimator.INFINITE
        anim.repeatMode = ValueAnimator.REVERSE
        anim.interpolator = LinearInterpolator()
        anim.addUpdateListener { valueAnimator ->
            run {
                val translationX = valueAnimator.animatedValue as Int
                ivArrowContinue.translationX = translationX.toFloat()
            }
        }
        anim.start()

        // Prices cached by an earlier SKU query are shown at once; if none is cached, the layout's
        // default text stays until onSkuDetailQueryResponse fills it.
        var year1Price = ImageUtils.getACache().getAsString("vip_1_year_price")
        if (year1Price != null && !TextUtils.isEmpty(year1Price)) {
            var tv1Year = findViewById<TextView>(R.id.tvBilling1Year)
            tv1Year.text = String.format(getString(R.string.billing1YearLocal), year1Price)
        }
        var month5Price = ImageUtils.getACache().getAsString("vip_1_month_price")
        if (month5Price != null && !TextUtils.isEmpty(month5Price)) {
            var tv1Month = findViewById<TextView>(R.id.tvBilling1Month)
            tv1Month.text = String.format(getString(R.string.billing1MonthLocal), month5Price)
        }

        // SKU prices and purchase outcomes reach this screen only through purchaseListener.
        billingClient = BillingHelper(this, purchaseListener, true, false)

        FlurryAgent.logEvent("PURCHASE_IN")
        // A missing extra becomes an empty tag, so success is then logged as
        // PURCHASE_SUCCESS_from_.
        fromSource = intent.getStringExtra("EXTRA_FROM_ACTIVITY") ?: ""

        var params = Bundle()
        params.putString("fb_content_type", fromSource)
        AnalyticsLogger.logEvent("Subscribe", params)

    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the banner loop; without it the handler keeps reposting AutoScrollTask, which
        // holds this activity, after it is destroyed.
        cancelAutoScroll()
        if (noPurchaseDialog != null) {
            noPurchaseDialog?.dismiss()
            noPurchaseDialog = null
        }
    }

    /**
     * Back is swallowed while the persuade dialog is showing; a VIP leaves normally; a non-VIP
     * allowed to be persuaded sees the dialog instead of leaving; otherwise default back handling
     * runs.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (persuadeDialog != null && persuadeDialog!!.isShowing) {
                return true
            }
            if (ImageUtils.isVip()) {
                return super.onKeyDown(keyCode, event)
            }
            if (ImageUtils.isAllowPersuade()) {
                showPersuadeDialog()
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onResume() {
        super.onResume()
        hideSystemUi()
    }

    private fun hideSystemUi() {
        val decorView = window.decorView
        val uiOptions: Int = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_FULLSCREEN or
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        decorView.systemUiVisibility = uiOptions
    }

    override fun onClick(v: View?) {

        // Taps that ViewUtils.isFastClick flags are ignored before any branch runs.
        if (ViewUtils.isFastClick()) return

        when (v?.id) {
            // The two plan branches mirror each other: highlight background, ring and text color
            // move to the chosen plan and selectedSku follows it; only the monthly choice is
            // logged.
            R.id.llBilling1Month -> {
                llBilling1Month.setBackgroundResource(R.drawable.bg_corner_big_light_orange)
                llBilling1Year.setBackgroundColor(ViewUtils.getColor(R.color.white))
                vRing1Month.setBackgroundResource(R.drawable.bg_circle_darkorange)
                vRing1Year.setBackgroundResource(R.drawable.bg_secondgray_ring)

                var tvMonth = findViewById<TextView>(R.id.tvBilling1Month)
                tvMonth.setTextColor(ViewUtils.getColor(R.color.text333))
                var tvYear = findViewById<TextView>(R.id.tvBilling1Year)
                tvYear.setTextColor(ViewUtils.getColor(R.color.secondGray))

                selectedSku = "editor_vip_1_month"

                val param = java.util.Collections.singletonMap("sub_month_clicked", "status")
                FlurryAgent.logEvent("purchase", param)
            }

            R.id.llBilling1Year -> {
                llBilling1Year.setBackgroundResource(R.drawable.bg_corner_big_light_orange)
                llBilling1Month.setBackgroundColor(ViewUtils.getColor(R.color.white))
                vRing1Month.setBackgroundResource(R.drawable.bg_secondgray_ring)
                vRing1Year.setBackgroundResource(R.drawable.bg_circle_darkorange)

                var tvMonth = findViewById<TextView>(R.id.tvBilling1Month)
                tvMonth.setTextColor(ViewUtils.getColor(R.color.secondGray))
                var tvYear = findViewById<TextView>(R.id.tvBilling1Year)
                tvYear.setTextColor(ViewUtils.getColor(R.color.text333))

                selectedSku = "editor_vip_1_year"
            }

            // Same decision as back: a VIP closes quietly, otherwise persuade if allowed, else
            // close and log PURCHASE_CLOSE.
            R.id.ivCloseBilling -> {
                if (ImageUtils.isVip()) {
                    finish()
                    return
                }
                if (ImageUtils.isAllowPersuade()) {
                    showPersuadeDialog()
                } else {
                    finish()
                    FlurryAgent.logEvent("PURCHASE_CLOSE")
                }
            }

            // The purchase starts first; the rest only logs an initiated-checkout event to
            // Facebook app events with a price and currency.
            R.id.rlContinue -> {
                startPurchase("PURCHASE_CONTINUE")

                try {
                    // Fallback price when no queried details match, e.g. before the SKU query
                    // returns; a match replaces it with priceAmountMicros / 1,000,000, so
                    // 3,990,000 micros logs 3.99 in the store's currency.
                    var price = 19.99
                    var currency = "USD"
                    if (selectedSku == "editor_vip_1_month") {
                        price = 3.99
                    }
                    for (details in skuDetailsList) {
                        if (details.sku == selectedSku) {
                            price = details.priceAmountMicros / 1000000.0
                            currency = details.priceCurrencyCode
                            break
                        }
                    }
                    val params = Bundle()
                    params.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, currency)
                    AppEventsLogger.newLogger(AppApplication.context).logEvent(AppEventsConstants.EVENT_NAME_INITIATED_CHECKOUT,
                            price, params)
                } catch (e:Exception) {
                }
            }
        }
    }

    /**
     * Finds the details for selectedSku; with a connected helper the launch task runs now,
     * otherwise it is handed to executeWhenConnected. No match, because the list is still empty or
     * lacks the SKU, shows the no-purchase dialog instead.
     */
    private fun startPurchase(eventName:String) {
        FlurryAgent.logEvent(eventName)

        var hasSetSku = false
        for (details in skuDetailsList) {
            if (details.sku == selectedSku) {
                billingClient?.apply {
                    val task = PurchaseLaunchTask(this, details)
                    if (connected) {
                        task.run()
                    } else {
                        executeWhenConnected(task)
                    }
                }
                hasSetSku = true
                FlurryAgent.logEvent("PURCHASE_$selectedSku")
                break
            }
        }
        if (!hasSetSku) {
            showNoPurchaseDialog()
        }
    }

    private fun showPersuadeDialog() {
        // A new dialog is built on each call; immersive mode is restored when it closes, and the
        // show time is cached as epoch milliseconds under persuade_time.
        persuadeDialog = PersuadeDialog(this)
        persuadeDialog?.callback = object : PersuadeDialog.Callback {
        }
        persuadeDialog?.setOnDismissListener {
            hideSystemUi()
        }
        persuadeDialog?.show()

        val showTime = System.currentTimeMillis()
        ImageUtils.getACache().put("persuade_time", showTime)
        FlurryAgent.logEvent("SHOW_PERSUADE")
    }

    /**
     * Any previous dialog is dismissed first so only one is on screen; if building or showing
     * fails, a toast with the first message stands in. NO_PURCHASE is logged either way.
     */
    private fun showNoPurchaseDialog() {
        try {
            noPurchaseDialog?.apply {
                dismiss()
            }
            noPurchaseDialog = null

            noPurchaseDialog = NoPurchaseDialog(this, noPurchaseText, object: NoPurchaseDialog.Callback {

            })
            noPurchaseDialog?.setOnDismissListener {
                hideSystemUi()
            }
            noPurchaseDialog?.show()

            // Alternates the text: the first show uses noPurchase, the second noPurchase2, the
            // third noPurchase again.
            if (noPurchaseText == ViewUtils.getString(R.string.noPurchase)) {
                noPurchaseText = ViewUtils.getString(R.string.noPurchase2)
            } else {
                noPurchaseText = ViewUtils.getString(R.string.noPurchase)
            }
        } catch (e:Exception) {
            ImageUtils.show(R.string.noPurchase)
        }

        FlurryAgent.logEvent("NO_PURCHASE")
    }

    /////// banner start
    // Stops the banner's automatic scrolling.
    fun cancelAutoScroll() {
        // Passing null removes every queued AutoScrollTask post and every pending scroll message.
        scrollHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Advances the banner one page with animation; from the last page (index 5 of the six images)
     * it jumps back to page 0 without animation. With no images itemCount is 0, so it always
     * resets to page 0.
     */
    class ScrollHandler(private var activity: BillingVipActivity): Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg?.what == activity.scrollMessageWhat) {
                var itemCurrent = activity.vpAdPromotions.currentItem
                val itemCount:Int = activity.bannerImages?.size ?: 0
                if ((itemCurrent + 1) < itemCount) {
                    activity.vpAdPromotions.setCurrentItem(itemCurrent + 1, true)
                } else {
                    activity.vpAdPromotions.setCurrentItem(0, false)
                }
            }
        }
    }

    /**
     * Each run sends one scroll message and reposts itself after scrollDelayMillis, removing any
     * earlier pending copy first so at most one is queued; the loop ends only through
     * cancelAutoScroll.
     */
    class AutoScrollTask(private var activity: BillingVipActivity): Runnable {
        override fun run() {
            val message = activity.scrollHandler.obtainMessage()
            message.what = activity.scrollMessageWhat
            activity.scrollHandler.sendMessage(message)
            activity.scrollHandler.removeCallbacks(activity.autoScrollTask)
            activity.scrollHandler.postDelayed(activity.autoScrollTask, activity.scrollDelayMillis)
        }
    }
    /////// banner finish

}
