// Stand-in for ShareSDK's cn.sharesdk.wechat.utils.WechatHandlerActivity: the screen WeChat opens in this
// app. It reads the WeChat request carried by the intent (served WeChat OpenSDK classes), hands its message to
// onGetMessageFromWXReq / onShowMessageFromWXReq, and closes.
package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

public class WechatHandlerActivity extends Activity {

    /** Intent extra holding the request type (ConstantsAPI.COMMAND_*), as WeChat's requests carry it. */
    public static final String EXTRA_COMMAND_TYPE = "_wxapi_command_type";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
        finish();
    }

    private void handleIntent(Intent intent) {
        Bundle extras = intent != null ? intent.getExtras() : null;
        if (extras == null) {
            return;
        }
        int type = extras.getInt(EXTRA_COMMAND_TYPE, 0);
        if (type == ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX) {
            // WeChat asks this app for a message: the handler gets an empty one to fill.
            onGetMessageFromWXReq(new WXMediaMessage());
        } else if (type == ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX) {
            ShowMessageFromWX.Req req = new ShowMessageFromWX.Req(extras);
            onShowMessageFromWXReq(req.message);
        }
    }

    /** WeChat asks this app for content to send. */
    public void onGetMessageFromWXReq(WXMediaMessage msg) {
    }

    /** WeChat opened a message that this app sent (e.g. a WXAppExtendObject with extInfo). */
    public void onShowMessageFromWXReq(WXMediaMessage msg) {
    }
}
