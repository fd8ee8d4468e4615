/*
 * Extension properties on Activity for the views of this layout. Each read calls findViewById
 * again, with nothing cached. Each property's type is the view class the id's view is read as, and
 * reads are meaningful only after the activity has set a content view that holds these ids.
 */
package kotlinx.android.synthetic.main.activity_billing_vip

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.viewpager.widget.ViewPager
import com.dranebex.photoeditor.R

// The views of layout activity_billing_vip that BillingVipActivity reads by their ids.

val Activity.vpAdPromotions: ViewPager get() = findViewById(R.id.vpAdPromotions)
val Activity.llBilling1Month: LinearLayout get() = findViewById(R.id.llBilling1Month)
val Activity.llBilling1Year: LinearLayout get() = findViewById(R.id.llBilling1Year)
/**
 * One ring view per plan, named to match llBilling1Month and llBilling1Year.
 */
val Activity.vRing1Month: View get() = findViewById(R.id.vRing1Month)
val Activity.vRing1Year: View get() = findViewById(R.id.vRing1Year)
val Activity.ivCloseBilling: ImageView get() = findViewById(R.id.ivCloseBilling)
val Activity.rlContinue: RelativeLayout get() = findViewById(R.id.rlContinue)
val Activity.ivArrowContinue: ImageView get() = findViewById(R.id.ivArrowContinue)
