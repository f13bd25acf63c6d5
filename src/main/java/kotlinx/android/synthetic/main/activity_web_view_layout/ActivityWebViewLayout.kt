// The view accessors of layout activity_web_view_layout, as kotlin-android-extensions would generate them.
package kotlinx.android.synthetic.main.activity_web_view_layout

import android.app.Activity
import android.view.View
import android.widget.TextView

import com.velviria.belrera.R

val Activity.vWebViewTitle: TextView get() = findViewById(R.id.vWebViewTitle)
val Activity.vWebViewBack: View get() = findViewById(R.id.vWebViewBack)
