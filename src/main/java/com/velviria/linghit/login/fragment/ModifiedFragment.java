/*
 * Runs the password-reset screen. It shows the known phone number or asks for one, takes a new
 * password twice and takes a code from phoneQuickEdit. Both password fields are filtered as the
 * user types, down to ASCII letters and digits with at most 18 characters. onCreate creates a
 * dedicated LoginUIHelper, and onViewCreated sets the title and then wires the views. The confirm
 * button ends in resetPassword on that helper. A single visibility flag controls both password
 * fields together.
 */
package com.velviria.linghit.login.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velviria.linghit.login.R;
import com.velviria.linghit.login.core.LoginMsgHandler;
import com.velviria.linghit.login.helper.LoginUIHelper;

import lib.base.widget.text.EditTextHelper;
import login.util.LoginUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ModifiedFragment extends LoginCommonFragment {
    public Button confirmButton;
    public EditText passwordEdit;
    public EditText confirmPasswordEdit;
    public View passwordLayout;

    public ImageView confirmPasswordToggle;
    public ImageView passwordToggle;
    public View confirmPasswordLayout;

    public LoginUIHelper modifyUIHelper;
    /**
     * One flag for both fields, so tapping either eye icon shows or hides both.
     */
    public boolean passwordsVisible = false;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.linghit_modified_frag, container, false);
    }

    public void initViews(View v) {

        // When the handler already has a phone, it is pre-filled into accountEdit and the input
        // row is replaced by a text line. Otherwise the input row is shown and the text line is
        // hidden.
        String phoneStr = LoginMsgHandler.getInstance().getPhone();
        TextView tvPhone = v.findViewById(R.id.tv_phone);
        if (!TextUtils.isEmpty(phoneStr)) {
            accountEdit.setText(phoneStr);
            phoneLayout.setVisibility(View.GONE);
            tvPhone.setText("您的手机号为：" + phoneStr);
        } else {
            phoneLayout.setVisibility(View.VISIBLE);
            tvPhone.setVisibility(View.GONE);
        }

        confirmButton = v.findViewById(R.id.linghit_login_confirm_btn);
        confirmButton.setOnClickListener(this);
        confirmButton.setText(R.string.linghit_login_login_save);

        passwordLayout = v.findViewById(R.id.linghit_login_password_layout2);
        // Both password rows inflate the same ids, so each lookup is scoped to its own row
        // container to keep the two fields apart.
        passwordEdit = passwordLayout.findViewById(R.id.linghit_login_password_et);
        passwordToggle = passwordLayout.findViewById(R.id.linghit_login_password_iv);
        passwordToggle.setOnClickListener(this);
        passwordEdit.setHint(R.string.linghit_login_hint_password_3);

        confirmPasswordLayout = v.findViewById(R.id.linghit_login_password_layout3);
        confirmPasswordEdit = confirmPasswordLayout.findViewById(R.id.linghit_login_password_et);
        confirmPasswordToggle = confirmPasswordLayout.findViewById(R.id.linghit_login_password_iv);
        confirmPasswordToggle.setOnClickListener(this);
        confirmPasswordEdit.setHint(R.string.linghit_login_hint_password_4);

        passwordEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 只保留字母和数字
                String editText = passwordEdit.getText().toString();
                // Removes every character outside ASCII letters and digits: "ab_1 2!" becomes
                // "ab12". setText runs this watcher again, but on that pass the text already
                // matches, so it stops. The cursor moves to the end.
                String regEx = "[^a-zA-Z0-9]";
                Pattern p = Pattern.compile(regEx);
                Matcher m = p.matcher(editText);
                String result = m.replaceAll("").trim();
                if (!editText.equals(result)) {
                    passwordEdit.setText(result);
                    passwordEdit.setSelection(result.length());
                }

                // 只允许最多输入18位
                if (result.length() > 18) {
                    passwordEdit.setText(result.substring(0, 18));
                    passwordEdit.setSelection(18);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        confirmPasswordEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 只保留字母和数字
                String editText = confirmPasswordEdit.getText().toString();
                // Same filter and 18-character cap as the first password field.
                String regEx = "[^a-zA-Z0-9]";
                Pattern p = Pattern.compile(regEx);
                Matcher m = p.matcher(editText);
                String result = m.replaceAll("").trim();
                if (!editText.equals(result)) {
                    confirmPasswordEdit.setText(result);
                    confirmPasswordEdit.setSelection(result.length());
                }

                // 只允许最多输入18位
                if (result.length() > 18) {
                    confirmPasswordEdit.setText(result.substring(0, 18));
                    confirmPasswordEdit.setSelection(18);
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
        // Hides the keyboard for both password fields in addition to the base class fields.
        inputMethodManager.hideSoftInputFromWindow(confirmPasswordEdit.getWindowToken(), 0);
        inputMethodManager.hideSoftInputFromWindow(passwordEdit.getWindowToken(), 0);
    }

    @Override
    public void onSubmit() {
        // Unlike login, submitting here does not check any agreement box.
        submitModify();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == confirmPasswordToggle || v == passwordToggle) {
            passwordsVisible = !passwordsVisible;
            togglePasswordVisibility();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate, before the view exists, so submitModify always has a helper to
        // call.
        modifyUIHelper = new LoginUIHelper();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initTitle();
        initViews(view);
    }

    public void submitModify() {
        String pass = EditTextHelper.getText(passwordEdit);
        String repass = EditTextHelper.getText(confirmPasswordEdit);
        // The code comes from phoneQuickEdit. Both passwords are passed as entered, and nothing
        // here checks that they match.
        String code = EditTextHelper.getText(phoneQuickEdit);
        modifyUIHelper.resetPassword(getActivity(), code, pass, repass);
    }

    public void togglePasswordVisibility() {
        // Applies the one shared flag to both fields, so they never show different states.
        LoginUtils.togglePasswordVisible(passwordEdit, passwordToggle, passwordsVisible);
        LoginUtils.togglePasswordVisible(confirmPasswordEdit, confirmPasswordToggle, passwordsVisible);
    }

    public void initTitle() {
        getTopBar().setTitle(R.string.linghit_login_modified_password_text);
    }
}
