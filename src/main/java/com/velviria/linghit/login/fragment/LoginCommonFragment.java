package com.velviria.linghit.login.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velviria.linghit.login.R;
import com.velviria.linghit.login.base.BaseLoginFragment;
import com.velviria.linghit.login.core.ILoginMsgClick;
import com.velviria.linghit.login.core.LoginMsgHandler;
import com.velviria.linghit.login.helper.LoginUIHelper;

import lib.app.login.core.toast.ErrorToast;
import lib.base.widget.text.EditTextHelper;
import login.util.LoginUtils;

/**
 * Shared part of the phone pages (login, forgot password, change password, bind phone): the phone
 * row with its mainland/overseas choice, the code row whose button sends an SMS code (with the
 * picture captcha round when the server asks for one) and the submit button
 * (linghit_login_confirm_btn), which calls onSubmit; onSubmit falls back to onConfirm.
 */
public abstract class LoginCommonFragment extends BaseLoginFragment implements View.OnClickListener,
        LoginUIHelper.IReceiveNet {

    public ILoginMsgClick msgClick;
    /**
     * One helper under both names.
     */
    public LoginUIHelper loginUIHelper;
    public LoginUIHelper loginHelper;

    public TextView titleView;
    public View phoneLayout;
    public Button phoneAreaBtn;
    /**
     * The phone (or account) field, under both names.
     */
    public EditText accountEdit;
    public EditText phoneNumberEt;
    public View quickNumberLayout;
    /**
     * The SMS code field, under both names.
     */
    public EditText phoneQuickEdit;
    public EditText verifyCodeEt;
    public Button verifyCodeBtn;
    public View quickCheckLayout;
    public Button submitBtn;

    public boolean quickLoginEnabled = false;
    public boolean passwordVisible = false;
    /**
     * Mainland (+86) number when true, overseas number (dialled with the 00 prefix) when false.
     */
    public boolean cnPhone = true;
    public InputMethodManager inputMethodManager;
    public CountDownTimer codeTimer;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        msgClick = LoginMsgHandler.getInstance().msgClick;
        loginUIHelper = new LoginUIHelper();
        loginHelper = loginUIHelper;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Title text and quick-check row exist only on the login page.
        titleView = view.findViewById(R.id.linghit_login_title_tv);
        quickCheckLayout = view.findViewById(R.id.linghit_login_quick_check_layout);

        phoneLayout = view.findViewById(R.id.linghit_login_phone_layout);
        phoneAreaBtn = view.findViewById(R.id.linghit_login_phone_number_area_btn);
        phoneAreaBtn.setOnClickListener(this);
        accountEdit = view.findViewById(R.id.linghit_login_phone_number_et);
        phoneNumberEt = accountEdit;

        quickNumberLayout = view.findViewById(R.id.linghit_login_virfy_number_layout);
        phoneQuickEdit = quickNumberLayout.findViewById(R.id.linghit_login_virfy_number_et);
        verifyCodeEt = phoneQuickEdit;
        verifyCodeBtn = quickNumberLayout.findViewById(R.id.linghit_login_virfy_number_btn);
        verifyCodeBtn.setOnClickListener(this);

        submitBtn = view.findViewById(R.id.linghit_login_confirm_btn);
        submitBtn.setOnClickListener(this);

        updatePhoneArea();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (codeTimer != null) {
            codeTimer.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == submitBtn) {
            hideKeyboard();
            onSubmit();
        } else if (v == phoneAreaBtn) {
            choosePhoneArea();
        } else if (v == verifyCodeBtn) {
            hideKeyboard();
            sendCode(null, null);
        }
    }

    /**
     * Submit button; pages that only implement onConfirm get it from here.
     */
    public void onSubmit() {
        onConfirm();
    }

    public void onConfirm() {
    }

    public int getPageType() {
        return 0;
    }

    public int getLoginType() {
        return 0;
    }

    public boolean isCnPhone() {
        return cnPhone;
    }

    /**
     * The number as sent to the server: as typed for mainland, with the 00 prefix for overseas.
     */
    public String getPhone() {
        String text = EditTextHelper.getText(accountEdit);
        return cnPhone ? text : "00" + text;
    }

    public String getPhoneNumber() {
        String text = EditTextHelper.getText(phoneNumberEt);
        return cnPhone ? text : "00" + text;
    }

    /**
     * The field's text as typed, for an email address.
     */
    public String getEmail() {
        return EditTextHelper.getText(accountEdit);
    }

    public void hideKeyboard() {
        if (inputMethodManager == null) {
            inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        inputMethodManager.hideSoftInputFromWindow(accountEdit.getWindowToken(), 0);
        inputMethodManager.hideSoftInputFromWindow(phoneQuickEdit.getWindowToken(), 0);
    }

    public void choosePhoneArea() {
        new AlertDialog.Builder(getActivity())
                .setItems(R.array.linghit_login_phone_area_array, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cnPhone = which == 0;
                        updatePhoneArea();
                    }
                })
                .show();
    }

    public void updatePhoneArea() {
        phoneAreaBtn.setText(cnPhone ? R.string.linghit_login_area_cn : R.string.linghit_login_area_oversea);
    }

    /**
     * Asks for a code to the number (or email address) typed; uuid and picCode are filled only when
     * resending after a picture captcha.
     */
    public void sendCode(String uuid, String picCode) {
        String account = getEmail().contains("@") ? getEmail() : getPhone();
        if (!account.contains("@") && !LoginUtils.validatePhone(getActivity(), isCnPhone(), account)) {
            return;
        }
        loginUIHelper.sendSmsCode(getActivity(), uuid, picCode, account, isCnPhone(), this);
    }

    @Override
    public void hasSendCode() {
        ErrorToast.getInstance().showMessageRes(getActivity(), R.string.linghit_login_code_sent);
        if (codeTimer != null) {
            codeTimer.cancel();
        }
        codeTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                verifyCodeBtn.setEnabled(false);
                verifyCodeBtn.setText(getString(R.string.linghit_login_code_countdown, millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                verifyCodeBtn.setEnabled(true);
                verifyCodeBtn.setText(R.string.linghit_login_get_code_text);
            }
        };
        codeTimer.start();
    }

    /**
     * The server wants a picture captcha first: shows the picture, asks for its characters and sends
     * the code request again with them and the picture's uuid.
     */
    @Override
    public void getPicVerifyCode(Bitmap picBitmap, final String uuid) {
        Context context = getActivity();
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        int padding = LoginUtils.dpToPx(context, 16);
        box.setPadding(padding, padding, padding, 0);
        ImageView imageView = new ImageView(context);
        imageView.setImageBitmap(picBitmap);
        box.addView(imageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LoginUtils.dpToPx(context, 60)));
        final EditText input = new EditText(context);
        input.setHint(R.string.linghit_login_hint_pic_code);
        box.addView(input);

        new AlertDialog.Builder(context)
                .setTitle(R.string.linghit_login_pic_code_title)
                .setView(box)
                .setPositiveButton(R.string.oms_mmc_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sendCode(uuid, EditTextHelper.getText(input));
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
