// Stand-in for the qiyukf customer-service SDK's com.qiyukf.unicorn.api.YSFUserInfo: the user shown to the
// agent (id and a JSON array of {key, value, label, index} items).
package com.qiyukf.unicorn.api;

public class YSFUserInfo {

    public String userId;
    public String data;
}
