// The views of layout activity_private_call_list, as the kotlin-android-extensions plugin (which the Maven
// build cannot load) would give them.
package kotlinx.android.synthetic.main.activity_private_call_list

import android.app.Activity
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.facebook.shimmer.ShimmerFrameLayout
import com.jaltanex.ankitadave.R

/**
 * Each getter looks the view up anew and throws if it is absent, whereas the plugin caches views
 * and gives null for a missing one.
 */
val Activity.iv_back_arrow: ImageView get() = findViewById(R.id.iv_back_arrow)!!
val Activity.iv_filter: ImageView get() = findViewById(R.id.iv_filter)!!
val Activity.swipeRefreshLayout: SwipeRefreshLayout get() = findViewById(R.id.swipeRefreshLayout)!!
val Activity.rv_private_call_list: RecyclerView get() = findViewById(R.id.rv_private_call_list)!!
val Activity.shimmer_view_container: ShimmerFrameLayout get() = findViewById(R.id.shimmer_view_container)!!
val Activity.tv_no_results: TextView get() = findViewById(R.id.tv_no_results)!!
val Activity.errorProgressBar: ProgressBar get() = findViewById(R.id.errorProgressBar)!!
val Activity.layoutNoInternet: LinearLayout get() = findViewById(R.id.layoutNoInternet)!!
val Activity.btn_error_retry: Button get() = findViewById(R.id.btn_error_retry)!!
