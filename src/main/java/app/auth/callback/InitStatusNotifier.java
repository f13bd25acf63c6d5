/*
 * Delivers a stored init code and message to the controller's init listener once, then clears the
 * listener so a later run against the same controller does nothing.
 */
package app.auth.callback;

import com.chuanglan.shanyan_sdk.listener.InitListener;

/**
 * 功能描述: 向初始化监听返回结果状态码，并在回调后清除监听
 */
public class InitStatusNotifier implements Runnable {

    public final AuthController controller;
    public final int code;
    public final String message;

    public InitStatusNotifier(AuthController owner, int code, String message) {
        this.controller = owner;
        this.code = code;
        this.message = message;
    }

    @Override
    public void run() {
        InitListener listener = controller.initListener;
        if (listener != null) {
            listener.getInitStatus(code, message);
            controller.initListener = null;
        }
    }
}
