/*
 * Receives WeChat request callbacks through the ShareSDK handler base class. A "get message"
 * request brings the app's launcher activity forward, and a "show message" request carrying an
 * app-extend object passes that object's extra info string to the shared ErrorToast handler.
 */
package com.velviria.belrera.activity;

import android.content.Intent;

import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

import app.common.share.handler.wechat.ErrorToast;

public class WXEntryActivity extends WechatHandlerActivity {

    @Override
    public void onGetMessageFromWXReq(WXMediaMessage msg) {
        if (msg != null) {
            Intent launchIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            startActivity(launchIntent);
        }
    }

    @Override
    public void onShowMessageFromWXReq(WXMediaMessage msg) {
        // Only app-extend payloads are handled; a null message or any other media type is dropped
        // without feedback.
        if (msg != null && msg.mediaObject != null
                && (msg.mediaObject instanceof WXAppExtendObject)) {
            WXAppExtendObject obj = (WXAppExtendObject) msg.mediaObject;
            ErrorToast.getInstance().handleExtInfo(this, obj.extInfo);
        }
    }
}
