/*
 * Builds one radio button per VIP product from ContentApi.vipProducts, with the product id as its
 * tag, and checks the first. A buy reads the checked tag and, with a login, asks vipProduct and
 * hands the JSON to ProductInfoCallback. Its productInfo answer builds an order with
 * UnionPayVerifier, posts it with vipOrder and passes the signed pay_data to verifyOrder with
 * payHandler, which onActivityResult feeds. The VIP label reads LoginUtils.isVipUser and is
 * refreshed on resume and after a payment. All requests share disposables.
 */
package com.velviria.belrera.activity

import android.content.Intent
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import app.base.http.ApiObserver
import app.base.http.ApiResult
import app.belrera.search.OpenVipClickListener
import app.pay.async.ProductInfoCallback
import app.pay.unionpay.UnionPayHandler
import app.pay.unionpay.UnionPayVerifier
import com.app.config.ContentApi
import com.google.gson.JsonObject
import com.velviria.base.core.BaseBelreRaActivity
import com.velviria.belrera.R
import com.velviria.belrera.bean.OrderEntity
import com.velviria.belrera.bean.VipInfoEntity
import com.velviria.belrera.dialog.VipBuyStayWindow
import com.velviria.data.remote.callback.VipStatusObserver
import com.velviria.linghit.login.core.LoginMsgHandler

import io.reactivex.disposables.CompositeDisposable

import lib.common.http.callback.error.PicVerifyError
import login.util.LoginUtils

import oms.mmc.pay.MMCPayController
import oms.mmc.pay.OnPayLinstener
import oms.mmc.pay.model.ProductInfo

/**
 * The VIP page: the VIP products and a buy button. Buying needs a login and runs the pay code: the
 * product info, an order on the server and UnionPay; the user becomes a VIP only when the server
 * says so (checked on every return here and after a payment).
 */
class OpenVipActivity : BaseBelreRaActivity() {

    /**
     * Holds every request of this screen so onDestroy can drop them and no late answer reaches a
     * closed activity.
     */
    private val disposables = CompositeDisposable()
    /**
     * Set by the first back press that shows the stay window, so the next back press leaves; it
     * lasts only as long as this activity instance.
     */
    private var stayAsked = false

    override fun getLayoutId(): Int {
        return R.layout.activity_open_vip
    }

    override fun initData() {
        disposables.add(ContentApi.vipProducts().subscribeWith(object : ApiObserver<ApiResult<List<OrderEntity.ProductsBean.ListBean>>>() {
            override fun onNext(response: ApiResult<List<OrderEntity.ProductsBean.ListBean>>) {
                val group = findViewById<RadioGroup>(R.id.vOpenVipProducts)
                // A null list adds no buttons; with none added nothing is checked, and a buy then
                // shows main_vip_no_product.
                for (product in response.data.orEmpty()) {
                    val button = RadioButton(this@OpenVipActivity)
                    // A generated id lets the RadioGroup check the button and lets startPurchase
                    // find it through checkedRadioButtonId.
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
        // The locally known state shows at once; checkVipState redraws it after the server
        // answers.
        showVipState()
        checkVipState()
    }

    private fun checkVipState() {
        // Without a login no request is made and the label keeps the local state.
        if (LoginUtils.isLoggedIn()) {
            disposables.add(ContentApi.vipStatus().subscribeWith(object : VipStatusObserver(this@OpenVipActivity) {
                override fun onNext(response: VipInfoEntity) {
                    // super.onNext runs first so VipStatusObserver handles the answer before
                    // showVipState reads isVipUser.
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
     * Pays the chosen product for the logged-in user (without a login, the login opens first): its
     * product info, then its order, then UnionPay (see productInfo).
     */
    fun startPurchase() {
        val group = findViewById<RadioGroup>(R.id.vOpenVipProducts)
        // With nothing checked, checkedRadioButtonId is -1, findViewById gives null, and so
        // productId is null.
        val productId = group.findViewById<View>(group.checkedRadioButtonId)?.tag as String?
        if (productId == null) {
            showToasts(R.string.main_vip_no_product)
            return
        }
        if (!LoginUtils.isLoggedIn()) {
            LoginMsgHandler.getInstance().msgClick.goLogin(this)
            return
        }
        // The dialog stays up until productInfo's onError or the order answer dismisses it.
        showLoading(getString(R.string.main_loading))
        val callback = ProductInfoCallback(productInfo)
        // A network failure reaches ProductInfoCallback as an error carrying the throwable's
        // message, so productInfo.onError shows it.
        disposables.add(ContentApi.vipProduct(productId).subscribe(
            { callback.onSuccess(it.toString()); callback.onFinish() },
            { callback.onError(PicVerifyError(0, it.message)); callback.onFinish() }))
    }

    /** The product shown, ordered with UnionPayVerifier's order params, the signed answer checked and paid by UnionPay. */
    private val productInfo = object : ProductInfo.InfoInterface {
        override fun onSuccess(info: ProductInfo) {
            findViewById<TextView>(R.id.vOpenVipState).text =
                getString(R.string.vip_pay_product, info.productName, info.priceDiscount, info.priceOriginal)
            // The order is built from the logged-in user's id, the app id and key and the
            // product's serverId; the empty strings and the 0 are passed as they stand.
            val order = UnionPayVerifier.buildOrderRequest(this@OpenVipActivity, LoginMsgHandler.getInstance().userId,
                getString(R.string.belrera_app_id), getString(R.string.belrera_api_key),
                MMCPayController.ServiceContent(info.serverId), "", "", 0)
            disposables.add(ContentApi.vipOrder(order).subscribeWith(object : ApiObserver<ApiResult<JsonObject>>() {
                override fun onNext(response: ApiResult<JsonObject>) {
                    dismissLoading()
                    // pay_data from the order answer goes to verifyOrder together with payHandler;
                    // the order callback shows the created order id in a toast.
                    UnionPayVerifier.verifyOrder(this@OpenVipActivity, payHandler, response.data?.get("pay_data").toString(), 7,
                        listOf(MMCPayController.OnOrderCallBack { id, _ -> showToasts(getString(R.string.main_vip_order_created, id)) }))
                }

                override fun onError(code: Int, subCode: Int, msg: String) {
                    dismissLoading()
                    showToasts(msg)
                }
            }))
        }

        override fun onError(message: String) {
            dismissLoading()
            showToasts(message)
        }
    }

    /** UnionPay's answer; only the server's VIP state, asked again after a payment, makes the user VIP. */
    private val payHandler = UnionPayHandler(object : OnPayLinstener {
        override fun onPaySuccessed(orderId: String?) {
            showToasts(R.string.vip_pay_success)
            checkVipState()
        }

        override fun onPayCancel(orderId: String?) {
            showToasts(R.string.vip_pay_cancel)
        }

        override fun onPayFailture(orderId: String?, message: String?) {
            showToasts(R.string.vip_pay_fail)
        }
    })

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results carrying a pay_result extra go to payHandler; other activity results are
        // left alone.
        if (data?.hasExtra("pay_result") == true) {
            payHandler.onActivityResult(requestCode, resultCode, data)
        }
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
        // Disposed before super.onDestroy, so no pending answer touches the views of a destroyed
        // activity.
        disposables.clear()
        super.onDestroy()
    }
}
