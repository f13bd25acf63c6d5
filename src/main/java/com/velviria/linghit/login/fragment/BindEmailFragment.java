/*
 * Shows a screen for binding an email address by verification code, with the phone-number input of
 * the shared layout repurposed as a plain text email field and its area button hidden. The confirm
 * and verify buttons get listener objects built with this fragment. onConfirm reads both fields
 * and sends them through LoginUIHelper.bindEmail. On success the activity is finished with
 * RESULT_OK after a short delay; on error the parsed API message is toasted. The countdown timer
 * is built when the view is created and cancelled in onDestroy.
 */
package com.velviria.linghit.login.fragment;

import android.app.Activity;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velviria.linghit.login.R;
import com.velviria.linghit.login.base.BaseLoginFragment;
import com.velviria.linghit.login.base.LoginTitleBar;
import com.velviria.linghit.login.helper.LoginUIHelper;

import app.account.login.ui.fragment.BindEmailConfirmClick;
import app.account.login.ui.fragment.BindEmailCountDownTimer;
import app.account.login.ui.fragment.BindEmailVerifyClick;
import login.util.LoginUtils;
import lib.base.widget.text.EditTextHelper;
import lib.http.core.callback.HttpCallback;
import lib.http.core.model.HttpResponse;

/**
 * 绑定邮箱
 */

public class BindEmailFragment extends BaseLoginFragment {
    public Button confirmBtn;
    public View verifyLayout;
    public EditText phoneEditText;
    public Button phoneAreaBtn;
    public EditText verifyEditText;
    public Button verifyBtn;

    public LoginUIHelper uiHelper;

    public InputMethodManager inputMethodManager;

    public CountDownTimer countDownTimer;
    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.linghit_bind_email_frag, container, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate, before onViewCreated, so it is ready by the time any button click
        // can reach bindEmail.
        uiHelper = new LoginUIHelper();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling here stops the timer from ticking into a fragment that is gone. The null
        // check covers a fragment destroyed before its view was created.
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

        confirmBtn.setOnClickListener(new BindEmailConfirmClick(this));
        verifyLayout = view.findViewById(R.id.linghit_login_virfy_number_layout);
        verifyEditText = verifyLayout.findViewById(R.id.linghit_login_virfy_number_et);
        verifyBtn = verifyLayout.findViewById(R.id.linghit_login_virfy_number_btn);
        verifyBtn.setClickable(true);
        verifyBtn.setEnabled(true);
        verifyBtn.setOnClickListener(new BindEmailVerifyClick(this));
        // 60,000 ms total with 1,000 ms ticks, so up to 60 ticks; constructing a CountDownTimer
        // does not start it.
        countDownTimer = new BindEmailCountDownTimer(this, 60 * 1000, 1000);
    }

    public void onConfirm() {
        bindEmail();
    }

    public void bindEmail() {
        String email = EditTextHelper.getText(phoneEditText);
        String code = EditTextHelper.getText(verifyEditText);
        uiHelper.bindEmail(getActivity(), email, code, new HttpCallback() {
            @Override
            public void onError(HttpResponse<String> response) {
                LoginUtils.showToast(getActivity(), LoginUtils.parseApiResponse(response).message);
            }

            @Override
            public void onSuccess(HttpResponse<String> response) {
                LoginUtils.showToast(getActivity(), "邮箱绑定成功");
                finishAfterDelay();
            }
        });
    }

    public void finishAfterDelay() {
        // Posted on the confirm button with a 1,000 ms delay so the toast shows before the screen
        // closes. RESULT_OK tells a caller that asked for a result that the binding succeeded.
        confirmBtn.postDelayed(new Runnable() {
            @Override
            public void run() {
                // getActivity() is null if the fragment is detached before the delay ends: the
                // screen is already gone then.
                if (getActivity() == null) {
                    return;
                }
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            }
        }, 1000);
    }

    public void hideKeyboard() {
        if (inputMethodManager == null) {
            // The input method manager is fetched lazily on first use. This needs the fragment to
            // be attached, since getActivity() is dereferenced.
            inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        if (inputMethodManager == null) {
            return;
        }
        inputMethodManager.hideSoftInputFromWindow(phoneEditText.getWindowToken(), 0);
    }


    public void setupTitle() {
        LoginTitleBar titleBar = getTitleBar();
        titleBar.setTitle("绑定邮箱");
    }
}
