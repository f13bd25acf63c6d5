// Stand-in for the shanyan one-key login SDK's com.chuanglan.shanyan_sdk.listener.InitListener: told the
// result of the SDK's initialisation.
package com.chuanglan.shanyan_sdk.listener;

public interface InitListener {

    void getInitStatus(int code, String result);
}
