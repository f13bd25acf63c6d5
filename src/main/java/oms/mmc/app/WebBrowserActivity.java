/*
 * Shows a web page inside a WebBrowserFragment and sends top-bar, back and result events to that
 * fragment. start() packs the URL, order id and package id into WebIntentParams. onCreate checks
 * them, keeps the title and payType, and then adds the fragment. getPayActClass picks the payment
 * screen from payType: MMCPayActivity for 1, otherwise PayActivity if that class loads.
 */
package oms.mmc.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.linghit.pay.PayActivity;

import lib.common.app.util.AppUtils;
import lib.base.log.AppLog;

import oms.mmc.R;
import oms.mmc.app.core.ActivityLifeCallback;
import oms.mmc.app.fragment.BaseMMCFragmentActivity;
import oms.mmc.app.fragment.WebBrowserFragment;
import oms.mmc.pay.MMCPayActivity;
import oms.mmc.web.IGetPayActivity;
import oms.mmc.web.WebIntentParams;
import oms.mmc.widget.MMCTopBarView;

/**
 * Hosts a WebBrowserFragment built from the WebIntentParams passed under
 * "com_velviria_web_intent_params". Without that extra or a URL, the activity finishes at once.
 */
public class WebBrowserActivity extends BaseMMCFragmentActivity implements IGetPayActivity {
    public static final String TAG = MMCPayActivity.class.getSimpleName();
    public String mTitle;
    /**
     * 1 selects MMCPayActivity in getPayActClass. Any other value tries PayActivity.
     */
    public int payType;
    public WebBrowserFragment browserFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Each failed check finishes the activity before setContentView, so no layout or fragment
        // is ever created.
        if (intent == null) {
            AppLog.logError(TAG, "intent 必须不能为空", null);
            finish();
            return;
        }

        WebIntentParams params = intent.getParcelableExtra("com_velviria_web_intent_params");
        if (params == null) {
            AppLog.logError(TAG, "WebIntentParams 必须不能为空", null);
            finish();
            return;
        }
        if (TextUtils.isEmpty(params.getUrl())) {
            AppLog.logError(TAG, "Url不能为空", null);
            getActivity().finish();
            return;
        }
        mTitle = params.getTitle();
        payType = params.getPayType();
        setContentView(R.layout.com_velviria_frame_layout);
        requestAds(false);
        requestBottomView(false);
        loadFragment(params);
    }

    /**
     * With null params, the fragment gets no arguments. browserFragment is assigned before
     * addFragment, so the button handlers and callbacks can reach it.
     */
    public void loadFragment(WebIntentParams params) {
        WebBrowserFragment webBrowserFragment = new WebBrowserFragment();
        Bundle bundle = new Bundle();
        if (params != null) {
            bundle.putParcelable("com_velviria_web_intent_params", params);
            webBrowserFragment.setArguments(bundle);
        }
        this.browserFragment = webBrowserFragment;
        addFragment(R.id.com_velviria_frame_container, this.browserFragment);
    }

    /**
     * True only after loadFragment, and only when the fragment implements ActivityLifeCallback.
     * The refresh, result and back handlers all check it first.
     */
    public boolean hasLifeCallbackFragment() {
        return browserFragment != null && browserFragment instanceof ActivityLifeCallback;
    }

    @Override
    public void configureTopBar(MMCTopBarView topbarview) {
        // -1 means the extra is absent, and the top bar keeps its default layout.
        int intExtra = getIntent().getIntExtra("topbarview_layout", -1);
        if (intExtra != -1) {
            topbarview.setLayout(intExtra);
        }
    }

    @Override
    public void bindCloseButton(Button closeButton) {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void bindRefreshButton(Button refreshButton) {
        refreshButton.setText(R.string.oms_mmc_web_refresh_text);
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasLifeCallbackFragment()) {
                    browserFragment.reloadUrl();
                }
            }
        });
        // The listener is set, but the button starts hidden.
        refreshButton.setVisibility(View.GONE);
    }

    @Override
    public void bindTitle(TextView txTitle) {
        // A null or empty title leaves the TextView's current text.
        if (!TextUtils.isEmpty(mTitle)) {
            txTitle.setText(mTitle);
        }
    }

    @Override
    public Class<?> getPayActClass() {
        if (payType == 1) {
            return MMCPayActivity.class;
        }
        Class<?> payCls = null;
        // Probes the class by name. If it is missing, the exception is printed and null is
        // returned.
        try {
            Class.forName("com.linghit.pay.PayActivity");
            payCls = PayActivity.class;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return payCls;
    }

    public static void start(Context context, String url, String orderId, String packageId) {
        WebIntentParams params = new WebIntentParams();
        params.setUrl(url);
        params.setPackageId(packageId);
        params.setOrderId(orderId);
        // Does nothing when the URL is null or empty.
        if (!TextUtils.isEmpty(params.getUrl())) {
            Intent intent = new Intent(context, WebBrowserActivity.class);
            // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.putExtra("com_velviria_web_intent_params", params);
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                AppLog.logException("是否忘记在manifest里声明 <activity name=\"oms.mmc.app.WebBrowserActivity\" />", e);
                AppUtils.openUrl(context, params.getUrl());
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results reach only the fragment. super.onActivityResult is not called.
        if (hasLifeCallbackFragment()) {
            browserFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // The fragment handles back first. If it returns false, or there is no such fragment,
        // default back handling runs.
        if (!hasLifeCallbackFragment() || !browserFragment.onBackPressed()) {
            super.onBackPressed();
        }
    }
}
