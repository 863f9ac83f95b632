// The views of layout activity_signup, as the kotlin-android-extensions plugin (which the Maven build
// cannot load) would give them.
package kotlinx.android.synthetic.main.activity_signup

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.google.android.material.textfield.TextInputLayout
import com.jaltanex.ankitadave.R

/**
 * Each getter calls findViewById again and throws on a missing view, whereas the plugin caches its
 * lookups and yields null when the layout lacks the id.
 */
val Activity.layout_signup: View get() = findViewById(R.id.layout_signup)!!
val Activity.iv_back: ImageView get() = findViewById(R.id.iv_back)!!
val Activity.ti_name: TextInputLayout get() = findViewById(R.id.ti_name)!!
val Activity.et_name: EditText get() = findViewById(R.id.et_name)!!
val Activity.ti_email: TextInputLayout get() = findViewById(R.id.ti_email)!!
val Activity.et_email: EditText get() = findViewById(R.id.et_email)!!
val Activity.ti_password: TextInputLayout get() = findViewById(R.id.ti_password)!!
val Activity.et_password: EditText get() = findViewById(R.id.et_password)!!
val Activity.cb_terms: CheckBox get() = findViewById(R.id.cb_terms)!!
val Activity.tv_terms: TextView get() = findViewById(R.id.tv_terms)!!
val Activity.cb_18yrs: CheckBox get() = findViewById(R.id.cb_18yrs)!!
val Activity.cb_receive_updates: CheckBox get() = findViewById(R.id.cb_receive_updates)!!
val Activity.bt_verify_email: Button get() = findViewById(R.id.bt_verify_email)!!
val Activity.tv_switch: TextView get() = findViewById(R.id.tv_switch)!!
