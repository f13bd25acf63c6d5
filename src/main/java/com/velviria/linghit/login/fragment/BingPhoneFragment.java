/*
 * Collects a phone number or email plus a verification code to finish a third-party sign-in,
 * choosing the mode from the fragment arguments. Input fields inherited from LoginCommonFragment
 * supply the values. submitBind passes them, together with the ThirdUserInFo stored under the
 * "data" argument, to LoginUIHelper.thirdPartyLogin.
 */
package com.velviria.linghit.login.fragment;

import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velviria.linghit.login.R;
import com.velviria.linghit.login.base.LoginTitleBar;
import com.velviria.linghit.login.helper.LoginUIHelper;
import com.velviria.linghit.login.http.ThirdUserInFo;

import lib.base.widget.text.EditTextHelper;

/**
 * Login: Bind phone/email
 */

public class BingPhoneFragment extends LoginCommonFragment {
    public Button confirmBtn;

    public LoginUIHelper uiHelper;
    public boolean isPhoneBinding = true;//判断是绑定手机还是绑定邮箱

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.linghit_bindphone_frag, container, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        uiHelper = new LoginUIHelper();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle arguments = getArguments();
        // Only the exact value "email" under "type" switches to email mode; a missing or other
        // value keeps phone binding. getArguments() must be non-null here.
        if ("email".equals(arguments.getString("type"))) {
            isPhoneBinding = false;
        }

        setupTitleByMode();

        initView(view);
    }

    public void initView(View view) {
        // In email mode the inherited phone field is rebound to plain text input and its area
        // button is hidden, reusing the same layout.
        if (!isPhoneBinding) {
            phoneNumberEt = view.findViewById(R.id.linghit_login_phone_number_et);
            phoneNumberEt.setInputType(InputType.TYPE_CLASS_TEXT);
            phoneNumberEt.setHint(R.string.linghit_login_hint_phone1);

            phoneAreaBtn = view.findViewById(R.id.linghit_login_phone_number_area_btn);
            phoneAreaBtn.setVisibility(View.GONE);
        }
        confirmBtn = view.findViewById(R.id.linghit_login_confirm_btn);
        // The fragment itself is the click listener, so confirm taps go through its onClick.
        confirmBtn.setOnClickListener(this);
        confirmBtn.setText(R.string.linghit_login_login_save);
    }

    @Override
    public void onConfirm() {
        submitBind();
    }

    public void submitBind() {
        Bundle arguments = getArguments();
        ThirdUserInFo dto = (ThirdUserInFo) arguments.getSerializable("data");

        // Without the third-party user data the submission is dropped silently, with no message
        // shown.
        if (dto == null) {
            return;
        }

        String code = EditTextHelper.getText(verifyCodeEt);

        if (isPhoneBinding) {
            String phone = getPhoneNumber();
            uiHelper.thirdPartyLogin(getActivity(), dto, phone, code);
        } else {
            String email = getEmail();
            uiHelper.thirdPartyLogin(getActivity(), dto, email, code);
        }
    }

    public void setupTitleByMode() {
        LoginTitleBar titleBar = getTitleBar();
        if (isPhoneBinding) {
            titleBar.setTitle(R.string.linghit_login_hint_phone_9);
        } else {
            titleBar.setTitle(R.string.linghit_login_hint_phone_90);
        }
    }
}
