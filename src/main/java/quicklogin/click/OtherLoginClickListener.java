/*
 * Handles the switch from the quick-login screen to another login method. The user must first tick
 * the fragment's agreement checkbox. If it is unticked, a long toast asks them to accept the
 * service agreement and privacy policy, and nothing else happens.
 */
package quicklogin.click;

import android.view.View;
import android.widget.Toast;

import baseui.click.ViewClickListener;

import com.velviria.linghit.login.core.LoginMsgHandler;
import com.velviria.linghit.login.fragment.QuickLoginFragment;
import com.umeng.analytics.MobclickAgent;

public class OtherLoginClickListener extends ViewClickListener {
    public final QuickLoginFragment fragment;

    public OtherLoginClickListener(QuickLoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onViewClick(View v) {
        if (!fragment.agreeCheckBox.isChecked()) {
            Toast.makeText(fragment.getActivity(), "请同意《服务协议》和《隐私政策》", Toast.LENGTH_LONG).show();
        } else {
            // Logs an analytics event, then hands off to the old login flow through the shared
            // message handler. It finishes this activity last, so the quick-login screen does not
            // stay in the back stack.
            MobclickAgent.onEvent(fragment.getActivity(), "plug_login_btn", "点击其他方式登录");
            LoginMsgHandler.getInstance().msgClick.goOldLogin(fragment.getActivity());
            fragment.getActivity().finish();
        }
    }
}
