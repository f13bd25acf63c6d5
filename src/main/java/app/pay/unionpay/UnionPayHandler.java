/*
 * Launches the UnionPay payment screen for one order and turns its reply into calls on an
 * OnPayLinstener. startPay stores orderId, which onActivityResult reports back, so startPay must
 * run first. A launch exception, a missing reply or an unknown result all become failures, and
 * each listener call is skipped when the listener is null.
 */
package app.pay.unionpay;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import lib.base.log.AppLog;

import oms.mmc.pay.OnPayLinstener;

/**
 * 银联支付
 */
public class UnionPayHandler {

    public OnPayLinstener listener;

    public String orderId;

    public UnionPayHandler(OnPayLinstener listener) {
        this.listener = listener;
    }

    /**
     * tn and mode are passed unchanged to UPPayAssistEx.startPayByJAR.
     */
    public void startPay(Activity activity, String tn, String mode, String orderId) {

        this.orderId = orderId;
        AppLog.log("UnionPayHandler", "[UnionPay] buyAndPay OrderId:" + orderId, null);
        AppLog.log("UnionPayHandler", "[UnionPay] tn:" + tn, null);

        try {
            UPPayAssistEx.startPayByJAR(activity, PayActivity.class, null, null, tn, mode);
        } catch (Exception e) {
            e.printStackTrace();
            notifyFailure(this.orderId, null);
        }
    }

    /**
     * 银联支付结果回调方法
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        AppLog.log("UnionPayHandler", "[UnionPay]onActivityResult(" + requestCode + "," + resultCode + "," + data, null);
        // No result intent or extras (the payment screen was left without an answer) counts as a failure.
        String payResult = data == null || data.getExtras() == null ? null : data.getExtras().getString("pay_result");

        // An empty orderId or result reports failure with whatever orderId is stored, which may be
        // null.
        if (TextUtils.isEmpty(orderId) || TextUtils.isEmpty(payResult)) {
            notifyFailure(this.orderId, null);
            return;
        }

        AppLog.log("UnionPayHandler", "[UnionPay] OrderId : " + orderId + " payResult : " + payResult, null);

        // Matching ignores case: "success" reports payment, "cancel" reports cancellation, and
        // "fail" or any other text reports failure.
        if (payResult.equalsIgnoreCase("success")) {
            if (listener != null) {
                this.listener.onPaySuccessed(orderId);
            }
        } else if (payResult.equalsIgnoreCase("fail")) {
            notifyFailure(orderId, null);
        } else if (payResult.equalsIgnoreCase("cancel")) {
            if (listener != null) {
                this.listener.onPayCancel(orderId);
            }
        } else {
            notifyFailure(orderId, null);
        }
    }

    /**
     * Failures pass the given orderId and message to onPayFailture; every caller in this class
     * passes a null message.
     */
    public void notifyFailure(String orderId, String message) {
        if (listener != null) {
            this.listener.onPayFailture(orderId, message);
        }
    }
}
