package com.velviria.belrera.activity

import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import app.base.http.ApiObserver
import app.base.http.ApiResult
import app.belrera.search.OpenVipClickListener
import com.app.config.ContentApi
import com.velviria.base.core.BaseBelreRaActivity
import com.velviria.belrera.R
import com.velviria.belrera.bean.OrderEntity
import com.velviria.belrera.bean.VipInfoEntity
import com.velviria.belrera.dialog.VipBuyStayWindow
import com.velviria.data.remote.callback.VipStatusObserver
import com.velviria.linghit.login.core.LoginMsgHandler

import io.reactivex.disposables.CompositeDisposable

import lib.common.app.util.AppUtils
import login.util.LoginUtils

/**
 * The VIP page: the VIP products and a buy button. Buying needs a login and creates an unpaid order
 * on the server; the user becomes a VIP only when the server says so (checked on every return here).
 */
class OpenVipActivity : BaseBelreRaActivity() {

    private val disposables = CompositeDisposable()
    private var stayAsked = false

    override fun getLayoutId(): Int {
        return R.layout.activity_open_vip
    }

    override fun initData() {
        disposables.add(ContentApi.vipProducts().subscribeWith(object : ApiObserver<ApiResult<List<OrderEntity.ProductsBean.ListBean>>>() {
            override fun onNext(response: ApiResult<List<OrderEntity.ProductsBean.ListBean>>) {
                val group = findViewById<RadioGroup>(R.id.vOpenVipProducts)
                for (product in response.data.orEmpty()) {
                    val button = RadioButton(this@OpenVipActivity)
                    button.id = View.generateViewId()
                    button.tag = product.id
                    button.text = getString(R.string.main_vip_product, product.name, product.amount, product.description)
                    group.addView(button)
                }
                if (group.childCount > 0) {
                    group.check(group.getChildAt(0).id)
                }
            }

            override fun onError(code: Int, subCode: Int, msg: String) {
                showToasts(msg)
            }
        }))
    }

    override fun initListener() {
        findViewById<View>(R.id.vOpenVipBack).setOnClickListener { onBackPressed() }
        findViewById<View>(R.id.vOpenVipBuy).setOnClickListener { startPurchase() }
    }

    override fun onResume() {
        super.onResume()
        showVipState()
        if (LoginUtils.isLoggedIn()) {
            disposables.add(ContentApi.vipStatus().subscribeWith(object : VipStatusObserver(this@OpenVipActivity) {
                override fun onNext(response: VipInfoEntity) {
                    super.onNext(response)
                    showVipState()
                }
            }))
        }
    }

    private fun showVipState() {
        findViewById<TextView>(R.id.vOpenVipState).setText(
            if (LoginUtils.isVipUser()) R.string.main_vip_state_vip else R.string.main_vip_state_normal)
    }

    /**
     * Creates an order of the chosen product for the logged-in user (without a login, the login
     * opens first).
     */
    fun startPurchase() {
        val group = findViewById<RadioGroup>(R.id.vOpenVipProducts)
        val productId = group.findViewById<View>(group.checkedRadioButtonId)?.tag as String?
        if (productId == null) {
            showToasts(R.string.main_vip_no_product)
            return
        }
        if (!LoginUtils.isLoggedIn()) {
            LoginMsgHandler.getInstance().msgClick.goLogin(this)
            return
        }
        showLoading(getString(R.string.main_loading))
        disposables.add(ContentApi.vipOrder(productId, AppUtils.getChannel(this)).subscribeWith(object : ApiObserver<ApiResult<OrderEntity>>() {
            override fun onNext(response: ApiResult<OrderEntity>) {
                dismissLoading()
                showToasts(getString(R.string.main_vip_order_created, response.data?.id))
            }

            override fun onError(code: Int, subCode: Int, msg: String) {
                dismissLoading()
                showToasts(msg)
            }
        }))
    }

    override fun onBackPressed() {
        // Once per visit, a user leaving without VIP is asked to stay.
        if (!stayAsked && !LoginUtils.isVipUser()) {
            stayAsked = true
            VipBuyStayWindow(this, OpenVipClickListener(this)).show()
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        disposables.clear()
        super.onDestroy()
    }
}
