package com.velviria.linghit.login.fragment;

import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velviria.linghit.login.R;

import lib.base.widget.text.EditTextHelper;
import login.util.LoginUtils;

/**
 * Registration with a phone number or an email address, its code and a password
 * (LoginUIHelper.register); a new phone account is logged in at once, a new email account goes
 * on to the login page.
 */
public class RegistFragment extends LoginCommonFragment {

    public EditText passwordEdit;
    public ImageView passwordToggle;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.linghit_regist_frag, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getTitleBar().setTitle(R.string.linghit_login_login_regist_text);
        submitBtn.setText(R.string.linghit_login_login_regist_text);
        accountEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        accountEdit.setHint(R.string.linghit_login_hint_phone2);

        passwordEdit = view.findViewById(R.id.linghit_login_password_et);
        passwordEdit.setHint(R.string.linghit_login_hint_password_3);
        passwordToggle = view.findViewById(R.id.linghit_login_password_iv);
        passwordToggle.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == passwordToggle) {
            passwordVisible = !passwordVisible;
            LoginUtils.togglePasswordVisible(passwordEdit, passwordToggle, passwordVisible);
        }
    }

    @Override
    public void hideKeyboard() {
        super.hideKeyboard();
        inputMethodManager.hideSoftInputFromWindow(passwordEdit.getWindowToken(), 0);
    }

    @Override
    public void onSubmit() {
        String code = EditTextHelper.getText(verifyCodeEt);
        String password = EditTextHelper.getText(passwordEdit);
        // An address with "@" registers by email (its code comes by mail), anything else by phone.
        boolean email = getEmail().contains("@");
        loginUIHelper.register(getActivity(), email ? getEmail() : getPhone(), code, password, isCnPhone(), email);
    }
}
