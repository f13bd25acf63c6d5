package oms.mmc.app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import oms.mmc.R;
import oms.mmc.app.core.ActivityLifeCallback;
import oms.mmc.web.IGetPayActivity;
import oms.mmc.web.WebIntentParams;

/**
 * Shows the page of the WebIntentParams argument ("com_velviria_web_intent_params") in a WebView;
 * links open inside it. When the params allow paying, the page can call
 * {@code window.MMCPay.pay(data)}, which opens the host's pay activity (IGetPayActivity) for the
 * params' order; the page is loaded again when that activity returns.
 */
public class WebBrowserFragment extends Fragment implements ActivityLifeCallback {
    public static final int REQUEST_PAY = 1001;

    private WebIntentParams params;
    private WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            params = getArguments().getParcelable("com_velviria_web_intent_params");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new WebView(inflater.getContext());
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        if (params != null) {
            if (params.isPayEnabled()) {
                webView.addJavascriptInterface(new PayBridge(), "MMCPay");
            }
            webView.loadUrl(params.getUrl());
        }
        return webView;
    }

    @Override
    public void onDestroyView() {
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroyView();
    }

    public void reloadUrl() {
        if (webView != null) {
            webView.reload();
        }
    }

    /**
     * Goes back in the page history when there is any.
     */
    @Override
    public boolean onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_PAY) {
            reloadUrl();
        }
    }

    /**
     * Opens the host's pay activity for the params' order, with the page's pay data.
     */
    public void startPay(String payData) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        Class<?> payActivity = activity instanceof IGetPayActivity
                ? ((IGetPayActivity) activity).getPayActClass() : null;
        if (payActivity == null) {
            Toast.makeText(activity, R.string.com_velviria_pay_unavailable_text, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(activity, payActivity);
        intent.putExtra("orderId", params.getOrderId());
        intent.putExtra("packageId", params.getPackageId());
        intent.putExtra("payData", payData);
        // Started by the activity, which hands the result back through onActivityResult.
        activity.startActivityForResult(intent, REQUEST_PAY);
    }

    private class PayBridge {
        @JavascriptInterface
        public void pay(final String payData) {
            if (webView == null) {
                return;
            }
            webView.post(new Runnable() {
                @Override
                public void run() {
                    startPay(payData);
                }
            });
        }
    }
}
