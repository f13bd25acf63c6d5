package app.account.login.ui.fragment;

import android.graphics.Bitmap;
import android.view.View;

import com.velviria.linghit.login.R;
import com.velviria.linghit.login.fragment.BindEmailFragment;
import com.velviria.linghit.login.helper.LoginUIHelper;

import lib.app.login.core.toast.ErrorToast;
import lib.base.widget.text.EditTextHelper;
import login.util.LoginUtils;

/**
 * Code button of BindEmailFragment: checks the email and asks the server to mail a code; once it is
 * sent the resend countdown starts.
 */
public class BindEmailVerifyClick implements View.OnClickListener, LoginUIHelper.IReceiveNet {
    public final BindEmailFragment fragment;

    public BindEmailVerifyClick(BindEmailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.hideKeyboard();
        String email = EditTextHelper.getText(fragment.phoneEditText);
        if (!LoginUtils.validateAccount(fragment.getActivity(), email)) {
            return;
        }
        fragment.uiHelper.sendSmsCode(fragment.getActivity(), null, null, email, true, this);
    }

    @Override
    public void hasSendCode() {
        ErrorToast.getInstance().showMessageRes(fragment.getActivity(), R.string.linghit_login_code_sent);
        fragment.countDownTimer.start();
    }

    @Override
    public void getPicVerifyCode(Bitmap picBitmap, String uuid) {
        // The email code request (HttpClient.sendEmailCode) carries no picture code, so there is
        // nothing to resend with; the user is asked to try again.
        ErrorToast.getInstance().showMessageRes(fragment.getActivity(), R.string.linghit_login_hint_net_fail);
    }
}
