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

    public View passwordLayout1;
    public EditText password1EditText;
    public ImageView passwordToggle1;

    public View passwordLayout2;
    public EditText password2EditText;
    public ImageView passwordToggle2;

    @Override
    public int getPageType() {
        // Page type 3 marks this as the forgot-password page for the shared parent.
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
        submitBtn.setText(R.string.linghit_login_login_save);

        passwordLayout1 = view.findViewById(R.id.linghit_login_password_layout1);
        password1EditText = passwordLayout1.findViewById(R.id.linghit_login_password_et);
        passwordToggle1 = passwordLayout1.findViewById(R.id.linghit_login_password_iv);
        passwordToggle1.setOnClickListener(this);
        password1EditText.setHint(R.string.linghit_login_hint_password_3);

        passwordLayout2 = view.findViewById(R.id.linghit_login_password_layout2);
        password2EditText = passwordLayout2.findViewById(R.id.linghit_login_password_et);
        passwordToggle2 = passwordLayout2.findViewById(R.id.linghit_login_password_iv);
        passwordToggle2.setOnClickListener(this);

        password2EditText.setHint(R.string.linghit_login_hint_password_4);

        password1EditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps only ASCII letters and digits, e.g. "ab#1 2" becomes "ab12"; setText
                // re-enters this listener, which stops once the text no longer changes.
                String value = password1EditText.getText().toString();

                //验证字符串
                String regEx = "[^a-zA-Z0-9]";

                //编译正则表达式
                Pattern pattern = Pattern.compile(regEx);

                Matcher matcher = pattern.matcher(value);
                value = matcher.replaceAll("").trim();

                if (!password1EditText.getText().toString().equals(value)) {
                    password1EditText.setText(value);
                    password1EditText.setSelection(password1EditText.getText().toString().length());
                }

                // Length cap of 18 characters on the filtered value, so the text set holds the 18
                // characters that setSelection(18) needs.
                if (value.length() > 18) {
                    password1EditText.setText(value.substring(0, 18));
                    password1EditText.setSelection(18);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        password2EditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same filter as the first field: only letters and digits stay.
                String value = password2EditText.getText().toString();

                //验证字符串
                String regEx = "[^a-zA-Z0-9]";

                //编译正则表达式
                Pattern pattern = Pattern.compile(regEx);

                Matcher matcher = pattern.matcher(value);
                value = matcher.replaceAll("").trim();

                if (!password2EditText.getText().toString().equals(value)) {
                    password2EditText.setText(value);
                    password2EditText.setSelection(password2EditText.getText().toString().length());
                }

                // Same 18-character cap as the first field.
                if (value.length() > 18) {
                    password2EditText.setText(value.substring(0, 18));
                    password2EditText.setSelection(18);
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

        // Relies on the parent having set inputMethodManager in super.hideKeyboard.
        inputMethodManager.hideSoftInputFromWindow(password1EditText.getWindowToken(), 0);
        inputMethodManager.hideSoftInputFromWindow(password2EditText.getWindowToken(), 0);
    }

    @Override
    public void onConfirm() {
        submit();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == passwordToggle1 || v == passwordToggle2) {
            // One shared flag, so both fields always show or hide together.
            passwordVisible = !passwordVisible;
            updatePasswordVisibility();
        }
    }

    public void submit() {
        String code = EditTextHelper.getText(verifyCodeEt);
        String password1 = EditTextHelper.getText(password1EditText);
        String password2 = EditTextHelper.getText(password2EditText);
        // Both passwords are passed through; any check that they match is left to forgetPassword.
        loginHelper.forgetPassword(getActivity(), getPhoneNumber(), code, password1, password2, isCnPhone());
    }

    public void updatePasswordVisibility() {
        LoginUtils.togglePasswordVisible(password1EditText, passwordToggle1, passwordVisible);
        LoginUtils.togglePasswordVisible(password2EditText, passwordToggle2, passwordVisible);
    }

    public void setupTitle() {
        LoginTitleBar titleBar = getTitleBar();
        titleBar.setTitle(R.string.linghit_login_forget_password_text2);
    }
}
