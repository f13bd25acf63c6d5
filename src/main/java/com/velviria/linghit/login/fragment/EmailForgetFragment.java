/*
 * Runs an email-based password reset. The user enters an email in the repurposed phone field, a
 * verification code and a new password, and onConfirm sends all three through
 * LoginUIHelper.submitWithCallback. Confirm, verify and password-toggle clicks are handled by
 * separate listener objects built with this fragment, which can reach its public fields. A success
 * toast is followed by finishing the activity after two seconds; failures toast the parsed API
 * message. The countdown timer is created with the view and cancelled in onDestroy.
 */
package com.velviria.linghit.login.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velviria.linghit.login.R;
import com.velviria.linghit.login.base.BaseLoginFragment;
import com.velviria.linghit.login.base.LoginTitleBar;
import com.velviria.linghit.login.helper.LoginUIHelper;

import app.account.login.ui.fragment.EmailForgetConfirmClick;
import app.account.login.ui.fragment.EmailForgetCountDownTimer;
import app.account.login.ui.fragment.EmailForgetVerifyClick;
import app.account.login.ui.fragment.PasswordToggleClick;
import login.util.LoginUtils;
import lib.base.widget.text.EditTextHelper;
import lib.http.core.callback.HttpCallback;
import lib.http.core.model.HttpResponse;

/**
 * 忘记密码
 */

public class EmailForgetFragment extends BaseLoginFragment {
    public Button confirmBtn;
    public View verifyLayout;
    public EditText phoneEditText;
    public Button phoneAreaBtn;
    public EditText verifyEditText;
    public Button verifyBtn;

    public LoginUIHelper uiHelper;

    public InputMethodManager inputMethodManager;

    public CountDownTimer countDownTimer;
    //输入密码
    public EditText passwordEditText;
    //显示隐藏密码
    public ImageView passwordToggleIv;
    //显示检测
    public boolean passwordVisible = false;
    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.linghit_forget_email_frag, container, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        uiHelper = new LoginUIHelper();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null when onViewCreated never ran. Cancelling stops ticks after the fragment is
        // destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setupTitle();

        phoneEditText = view.findViewById(R.id.linghit_login_phone_number_et);
        phoneEditText.setInputType(InputType.TYPE_CLASS_TEXT);
        phoneEditText.setHint(R.string.linghit_login_hint_phone1);

        phoneAreaBtn = view.findViewById(R.id.linghit_login_phone_number_area_btn);
        phoneAreaBtn.setVisibility(View.GONE);

        confirmBtn = view.findViewById(R.id.linghit_login_confirm_btn);
        confirmBtn.setText(R.string.oms_mmc_confirm);

        confirmBtn.setOnClickListener(new EmailForgetConfirmClick(this));
        verifyLayout = view.findViewById(R.id.linghit_login_virfy_number_layout);
        verifyEditText = verifyLayout.findViewById(R.id.linghit_login_virfy_number_et);
        verifyBtn = verifyLayout.findViewById(R.id.linghit_login_virfy_number_btn);
        verifyBtn.setClickable(true);
        verifyBtn.setEnabled(true);
        verifyBtn.setOnClickListener(new EmailForgetVerifyClick(this));
        // 60,000 ms in 1,000 ms steps, so up to 60 ticks; the constructor does not start the
        // timer.
        countDownTimer = new EmailForgetCountDownTimer(this, 60 * 1000, 1000);

        passwordEditText = view.findViewById(R.id.linghit_login_password_et);
        passwordToggleIv = view.findViewById(R.id.linghit_login_password_iv);
        // PasswordToggleClick gets this fragment, so passwordEditText, passwordToggleIv and
        // passwordVisible are open to it as public fields.
        passwordToggleIv.setOnClickListener(new PasswordToggleClick(this));
        passwordEditText.setHint(R.string.linghit_login_hint_password_2);
    }

    public void onConfirm() {
        resetPassword();
    }

    /**
     * 重置密码
     */
    public void resetPassword() {
        String email = EditTextHelper.getText(phoneEditText);
        String pwd = EditTextHelper.getText(passwordEditText);
        String code = EditTextHelper.getText(verifyEditText);

        // The email comes from phoneEditText because onViewCreated switched that field to text
        // input for this screen.
        uiHelper.submitWithCallback(getActivity(), email, pwd, code, new HttpCallback() {
            @Override
            public void onError(HttpResponse<String> response) {
                LoginUtils.showToast(getActivity(), LoginUtils.parseApiResponse(response).message);
            }

            @Override
            public void onSuccess(HttpResponse<String> response) {
                LoginUtils.showToast(getActivity(), "密码找回成功，请用新密码登录");
                finishAfterDelay();
            }
        });
    }

    public void finishAfterDelay() {
        // Unlike the bind-email screen, no result code is set, and the wait is 2,000 ms instead of
        // 1,000.
        confirmBtn.postDelayed(new Runnable() {
            @Override
            public void run() {
                // getActivity() is null if the fragment was detached in the meantime: the screen
                // is already gone then.
                if (getActivity() == null) {
                    return;
                }
                getActivity().finish();
            }
        }, 2 * 1000);
    }

    public void hideKeyboard() {
        if (inputMethodManager == null) {
            // The lazy lookup needs an attached fragment. Only the email field's window token is
            // passed, and all the fields share that window.
            inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        if (inputMethodManager == null) {
            return;
        }
        inputMethodManager.hideSoftInputFromWindow(phoneEditText.getWindowToken(), 0);
    }


    public void setupTitle() {
        LoginTitleBar titleBar = getTitleBar();
        titleBar.setTitle(R.string.linghit_login_forget_password_text2);
    }
}
