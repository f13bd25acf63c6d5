/*
 * Runs the first-launch welcome flow. initData records the install channel, loads three welcome
 * images into a pager, and keeps three indicator dots in step with the selected page. It also
 * wires three clickable views to this activity. onClick then routes the user: to the main screen
 * with login, to the main screen without login, or to the privacy page while staying here. The
 * image ids are added before the pager first reads the adapter, so the lazy adapter is built
 * around an already filled list.
 */
package com.velviria.belrera.activity

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager2.widget.ViewPager2
import app.blur.AppPrefs
import app.belrera.main.util.status.StatusBarUtils
import com.common.text.helper.EditTextHelper
import com.velviria.base.core.BaseBelreRaActivity
import com.velviria.linghit.login.core.LoginMsgHandler
import com.velviria.belrera.R
import com.velviria.belrera.adapter.WelComeViewPagerAdapter
import lib.common.app.util.AppUtils

class WelcomeActivity : BaseBelreRaActivity(), View.OnClickListener {


    override fun getLayoutId(): Int {
        return R.layout.activity_welcome
    }

    override fun initListener() {

    }

    override fun initData() {
        StatusBarUtils.setStatusBarMode(this, false)
        val channel = AppUtils.getChannel(this)
        // Stores the channel reported by AppUtils under the key "firstInstall" in the
        // AppPrefs.PREF_NAME store, on every run of initData.
        EditTextHelper.save(AppPrefs.PREF_NAME, "firstInstall", channel)

        val welcomeLayout: ConstraintLayout = findViewById(R.id.vWelComeCons)
        welcomeLayout.visibility = View.VISIBLE
        welcomeImageIds.add(R.drawable.app_welcome1)
        welcomeImageIds.add(R.drawable.app_welcome2)
        welcomeImageIds.add(R.drawable.app_welcome3)
        val vWelComeVp: ViewPager2 = findViewById(R.id.vWelComeVp)
        // This is the first access to mAdapter, so the lazy block runs here, after the three ids
        // above are already in welcomeImageIds.
        vWelComeVp.adapter = mAdapter
        // Maps the selected page to the dot that shows the select drawable; for example, page 1
        // lights vSecondIv and dims the other two. A position outside 0..2 matches no branch and
        // leaves the dots as they were.
        vWelComeVp.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)

                when (position) {
                    0 -> {
                        findViewById<ImageView>(R.id.vFirstIv)
                            .setImageResource(R.drawable.select_circle)
                        findViewById<ImageView>(R.id.vSecondIv)
                            .setImageResource(R.drawable.unselect_circle)
                        findViewById<ImageView>(R.id.vThirdIv)
                            .setImageResource(R.drawable.unselect_circle)
                    }
                    1 -> {
                        findViewById<ImageView>(R.id.vFirstIv)
                            .setImageResource(R.drawable.unselect_circle)
                        findViewById<ImageView>(R.id.vSecondIv)
                            .setImageResource(R.drawable.select_circle)
                        findViewById<ImageView>(R.id.vThirdIv)
                            .setImageResource(R.drawable.unselect_circle)
                    }
                    2 -> {
                        findViewById<ImageView>(R.id.vFirstIv)
                            .setImageResource(R.drawable.unselect_circle)
                        findViewById<ImageView>(R.id.vSecondIv)
                            .setImageResource(R.drawable.unselect_circle)
                        findViewById<ImageView>(R.id.vThirdIv)
                            .setImageResource(R.drawable.select_circle)
                    }
                }
            }
        })

        findViewById<LinearLayout>(R.id.vWeChatLogin).setOnClickListener(this)
        findViewById<TextView>(R.id.vNoLogin).setOnClickListener(this)
        findViewById<TextView>(R.id.vPrivateContactTv).setOnClickListener(this)
    }

    val welcomeImageIds: MutableList<Int> = mutableListOf()
    /**
     * Created on first access and then reused; it receives welcomeImageIds itself, so the list
     * must be filled before this is first read.
     */
    private val mAdapter: WelComeViewPagerAdapter by lazy {
        WelComeViewPagerAdapter(
            this,
            welcomeImageIds
        )
    }

    override fun onClick(v: View?) {
        // Each branch looks up its view again and compares it with the clicked view, so only these
        // three registered views trigger an action.
        when (v) {
            findViewById<LinearLayout>(R.id.vWeChatLogin) -> {
                // The main screen is started before the login call, and finish() removes this
                // screen so Back does not return to it.
                startActivity(Intent(this, MainActivity::class.java))
                LoginMsgHandler.getInstance().msgClick.goLogin(this)
                finish()
            }
            findViewById<TextView>(R.id.vNoLogin) -> {
                startActivity(Intent(this, MainActivity::class.java))
                finish()
            }
            findViewById<TextView>(R.id.vPrivateContactTv) -> {
                // Unlike the other two branches, this one does not finish, so the welcome screen
                // stays under the privacy page.
                LoginMsgHandler.getInstance().msgClick.goToPrivacyActivity(this, 0)
            }

        }
    }
}
