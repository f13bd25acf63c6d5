/*
 * Declares the callbacks through which the login screens hand navigation and host-app details back
 * to the embedding app. These cover which sign-in providers to show, where to go after login,
 * register or logout, and the app id and channel. LoginMsgHandler keeps one implementation in its
 * msgClick field.
 */
package com.velviria.linghit.login.core;

import android.app.Activity;
import android.content.Context;

import androidx.collection.ArrayMap;

public interface ILoginMsgClick {

    /**
     * 使用微信登录
     */
    boolean enableWXLogin(Context context);

    /**
     * 使用QQ登录
     */
    boolean enableQQLogin(Context context);

    /**
     * 使用微博登录
     */
    boolean enableWeiboLogin(Context context);

    /**
     * Like the three methods above, each enable method answers per Context whether that sign-in
     * option is offered.
     */
    boolean enableFacebookLogin(Context context);

    boolean enableGoogleLogin(Context context);

    boolean isGm();

    void refreshToken(final Context context, final String token, final String refreshToken);

    /**
     * This overload reports its outcome through LoginMsgHandler.IRefresh, whose onRefreshFinish
     * receives a login flag, instead of returning a value.
     */
    void refreshToken(final Context context, final String appid, final String uid, LoginMsgHandler.IRefresh iRefresh);

    /**
     * 跳转登录
     */
    void goLogin(Context context);

    /**
     * 跳转注册
     */
    void goRegist(Context context);

    /**
     * 跳转忘记密码
     */
    void goForgot(Context context);

    void goEmailForgot(Context context);

    /**
     * 跳转个人信息编辑
     */
    void goProfile(Context context, boolean isLogin);

    /**
     * 跳转修改密码
     */
    void goModified(Context context);

    /**
     * 跳转修改手机号
     */
    void goPhoneModified(Context context, boolean isEmail, int type);

    //跳转绑定邮箱界面
    void goBindEmail(Activity activity);

    /**
     * 点击跳过按钮
     */
    void clickSkip(Activity activity);

    /**
     * 跳转主应用
     */
    void goAppMain(Context context);

    //跳转隐私条款界面
    void goToPrivacyActivity(Activity context, int requestCode);

    /**
     * goPrivacy takes any Context, while goToPrivacyActivity above needs an Activity and a request
     * code.
     */
    void goPrivacy(Context context);

    void goToWeb(Context context, String url);

    void goUserCenter(Context context);

    void goUserOrder(Context context);

    void goOldLogin(Context context);

    void goRelogin(Context context);

    String getOldUserInfo(Context context);


    //跳转图片裁剪界面
    void goCropHeadImg(Activity context, String path, int requestCode);

    /**
     * 跳转客服界面
     */
    void goKeFu(Context context);

    /**
     * 获取APPID
     */
    String getAppid();

    /**
     * 获取渠道
     */
    String getChannel();

    String getAppName(Context context);

    String getAppAccount(Context context, boolean isPullBlack);

    /**
     * 关联其他包名信息
     */
    ArrayMap<String, String> getOtherPackages(Context context);


}
