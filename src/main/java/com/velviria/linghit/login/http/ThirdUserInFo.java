/*
 * A plain holder filled field by field through setters, as ThirdLoginHelper.toThirdUserInfo does;
 * being Serializable, an instance can be put whole into an Intent extra or a Bundle. token has a
 * setter but no getter in this class.
 */
package com.velviria.linghit.login.http;

import java.io.Serializable;

/**
 * A third-party account as the sign-in SDK reports it. platform: 1 WeChat, 2 QQ, 3 Weibo,
 * 4 Facebook, 5 Google.
 */
public class ThirdUserInFo implements Serializable {
    private int platform;
    private String openid;
    /**
     * ThirdLoginHelper sets this only for WeChat; for QQ and Weibo it stays null.
     */
    private String unionid;
    private String nickName;
    private String avatar;
    /**
     * Carried as a string code: "1" male, "0" female, "2" unknown.
     */
    private String gender;
    /**
     * Not filled by ThirdLoginHelper.
     */
    private String email;
    private String token;

    public int getPlatform() {
        return platform;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getUnionid() {
        return unionid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
