/*
 * Extension properties on Activity for the views of this layout. Every read repeats the
 * findViewById lookup, with no caching. Each property is typed as the view class its id is read
 * as, so the content view holding these ids must be set before any of them is used.
 */
package kotlinx.android.synthetic.main.activity_main

import android.app.Activity
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.viewpager.widget.ViewPager
import com.dranebex.photoeditor.R

// The views of layout activity_main that MainActivity reads by their ids.

val Activity.vpCarouselAds: ViewPager get() = findViewById(R.id.vpCarouselAds)
/**
 * The three tab rows. Each has a matching icon property below, such as ivMainEdit for rlMainEdit.
 */
val Activity.rlMainEdit: RelativeLayout get() = findViewById(R.id.rlMainEdit)
val Activity.rlMainCollage: RelativeLayout get() = findViewById(R.id.rlMainCollage)
val Activity.rlMainLayer: RelativeLayout get() = findViewById(R.id.rlMainLayer)
val Activity.ivMainEdit: ImageView get() = findViewById(R.id.ivMainEdit)
val Activity.ivMainCollage: ImageView get() = findViewById(R.id.ivMainCollage)
val Activity.ivMainLayer: ImageView get() = findViewById(R.id.ivMainLayer)
/**
 * The start buttons. Each has an ImageView property of the same suffix further down, except
 * btnStartRate, which has none here.
 */
val Activity.btnStartFreestyle: RelativeLayout get() = findViewById(R.id.btnStartFreestyle)
val Activity.btnStartMirror: RelativeLayout get() = findViewById(R.id.btnStartMirror)
val Activity.btnStartAging: RelativeLayout get() = findViewById(R.id.btnStartAging)
val Activity.btnStartCamera: RelativeLayout get() = findViewById(R.id.btnStartCamera)
val Activity.btnStartRate: RelativeLayout get() = findViewById(R.id.btnStartRate)
val Activity.btnStartShare: RelativeLayout get() = findViewById(R.id.btnStartShare)
val Activity.ivStartFreestyle: ImageView get() = findViewById(R.id.ivStartFreestyle)
val Activity.ivStartMirror: ImageView get() = findViewById(R.id.ivStartMirror)
val Activity.ivStartAging: ImageView get() = findViewById(R.id.ivStartAging)
val Activity.ivStartCamera: ImageView get() = findViewById(R.id.ivStartCamera)
val Activity.ivStartShare: ImageView get() = findViewById(R.id.ivStartShare)
val Activity.ivLike: ImageView get() = findViewById(R.id.ivLike)
