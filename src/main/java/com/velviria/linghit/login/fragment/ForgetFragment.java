/*
 * Drives the reset-password-by-phone form. It adds a new-password and a confirm-password field to
 * the phone and code inputs inherited from LoginCommonFragment, and submit hands all values plus
 * the isCnPhone flag to loginHelper.forgetPassword. Each password field is filtered to letters and
 * digits as it is typed and capped at 18 characters. Both eye icons route through onClick and
 * share the inherited passwordVisible flag, so the two fields always switch visibility together.
 */
package com.velviria.linghit.login.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velviria.linghit.login.R;
import com.velviria.linghit.login.base.LoginTitleBar;

import login.util.LoginUtils;
import lib.base.widget.text.EditTextHelper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Login: Forget password
 */

public class ForgetFragment extends LoginCommonFragment {

    public View passwordLayout;
    public EditText passwordEditText;
    public ImageView passwordToggle;

    public View confirmPasswordLayout;
    public EditText confirmPasswordEditText;
    public ImageView confirmPasswordToggle;

    @Override
    public int getPageType() {
        return 3;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.linghit_forget_frag, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setupTitle();
        initView(view);
    }

    public void initView(View view) {
        // submitBtn is not looked up here, so it must already be bound by the time initView runs
        // after super.onViewCreated.
        submitBtn.setText(R.string.linghit_login_login_save);

        passwordLayout = view.findViewById(R.id.linghit_login_password_layout1);
        // Both password rows reuse the same child ids, so each lookup is scoped to its own row
        // layout rather than the whole view.
        passwordEditText = passwordLayout.findViewById(R.id.linghit_login_password_et);
        passwordToggle = passwordLayout.findViewById(R.id.linghit_login_password_iv);
        passwordToggle.setOnClickListener(this);
        passwordEditText.setHint(R.string.linghit_login_hint_password_3);

        confirmPasswordLayout = view.findViewById(R.id.linghit_login_password_layout2);
        confirmPasswordEditText = confirmPasswordLayout.findViewById(R.id.linghit_login_password_et);
        confirmPasswordToggle = confirmPasswordLayout.findViewById(R.id.linghit_login_password_iv);
        confirmPasswordToggle.setOnClickListener(this);

        confirmPasswordEditText.setHint(R.string.linghit_login_hint_password_4);

        passwordEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String value = passwordEditText.getText().toString();

                //验证字符串
                String regEx = "[^a-zA-Z0-9]";

                //编译正则表达式
                Pattern pattern = Pattern.compile(regEx);

                Matcher matcher = pattern.matcher(value);
                // Everything outside a-z, A-Z and 0-9 is removed, so "ab!c 1" becomes "abc1".
                // Setting the cleaned text fires this watcher again, but the second pass finds
                // nothing to change and stops.
                value = matcher.replaceAll("").trim();

                if (!passwordEditText.getText().toString().equals(value)) {
                    passwordEditText.setText(value);
                    passwordEditText.setSelection(passwordEditText.getText().toString().length());
                }

                // Length cap of 18 characters on the filtered value, so the text set holds the 18
                // characters that setSelection(18) needs.
                if (value.length() > 18) {
                    passwordEditText.setText(value.substring(0, 18));
                    passwordEditText.setSelection(18);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        confirmPasswordEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String value = confirmPasswordEditText.getText().toString();

                //验证字符串
                String regEx = "[^a-zA-Z0-9]";

                //编译正则表达式
                Pattern pattern = Pattern.compile(regEx);

                Matcher matcher = pattern.matcher(value);
                value = matcher.replaceAll("").trim();

                if (!confirmPasswordEditText.getText().toString().equals(value)) {
                    confirmPasswordEditText.setText(value);
                    confirmPasswordEditText.setSelection(confirmPasswordEditText.getText().toString().length());
                }

                // Same filtering and 18-character cap as the first field.
                if (value.length() > 18) {
                    confirmPasswordEditText.setText(value.substring(0, 18));
                    confirmPasswordEditText.setSelection(18);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void hideKeyboard() {
        super.hideKeyboard();

        // inputMethodManager is used without a null check, so it must be set once
        // super.hideKeyboard() returns. Both password fields are passed in turn.
        inputMethodManager.hideSoftInputFromWindow(passwordEditText.getWindowToken(), 0);
        inputMethodManager.hideSoftInputFromWindow(confirmPasswordEditText.getWindowToken(), 0);
    }

    @Override
    public void onConfirm() {
        submit();
    }

    @Override
    public void onClick(View v) {
        // super.onClick runs first for every view; only the two eye icons are handled here.
        super.onClick(v);
        if (v == passwordToggle || v == confirmPasswordToggle) {
            passwordVisible = !passwordVisible;
            updatePasswordVisibility();
        }
    }

    public void submit() {
        String code = EditTextHelper.getText(verifyCodeEt);
        String password = EditTextHelper.getText(passwordEditText);
        String confirmPassword = EditTextHelper.getText(confirmPasswordEditText);
        // No check happens here. The two password strings go to forgetPassword as typed, along
        // with the inherited phone number and the isCnPhone flag.
        loginHelper.forgetPassword(getActivity(), getPhoneNumber(), code, password, confirmPassword, isCnPhone());
    }

    public void updatePasswordVisibility() {
        // Both fields get the same flag, keeping them in step whichever icon was tapped.
        LoginUtils.togglePasswordVisible(passwordEditText, passwordToggle, passwordVisible);
        LoginUtils.togglePasswordVisible(confirmPasswordEditText, confirmPasswordToggle, passwordVisible);
    }

    public void setupTitle() {
        LoginTitleBar titleBar = getTitleBar();
        titleBar.setTitle(R.string.linghit_login_forget_password_text2);
    }
}
