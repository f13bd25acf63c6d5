/*
 * A plain holder filled through setters. Since expireTime is in seconds and loginTime in
 * milliseconds, the token's end time is loginTime + expireTime × 1000: a 7200 s token received at
 * 1,000,000 ms runs out at 8,200,000 ms.
 */
package com.velviria.linghit.login.http;

import java.util.List;

/**
 * Login token: access_token, expire_in (seconds), refresh_token, login_time (milliseconds, added on
 * the device when the token arrives) and scope.
 */
public class TokenModel {
    private String accessToken;
    private long expireTime;
    private String refreshToken;
    private long loginTime;
    /**
     * Stored as the list passed in; null until setScope runs.
     */
    private List<String> scope;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public long getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(long loginTime) {
        this.loginTime = loginTime;
    }

    public void setScope(List<String> scope) {
        this.scope = scope;
    }
}
