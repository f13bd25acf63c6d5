/*
 * Each click flips the fragment's passwordVisible flag and passes the new value, with the password
 * field and its eye icon, to LoginUtils.togglePasswordVisible.
 */
package app.account.login.ui.fragment;

import android.view.View;

import com.velviria.linghit.login.fragment.EmailForgetFragment;

import login.util.LoginUtils;

/**
 * Eye icon of EmailForgetFragment's password field: shows or hides the password.
 */
public class PasswordToggleClick implements View.OnClickListener {
    public final EmailForgetFragment fragment;

    public PasswordToggleClick(EmailForgetFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The flag is flipped before the call, so the helper gets the state to show next: false
        // becomes true, and the password is shown.
        fragment.passwordVisible = !fragment.passwordVisible;
        LoginUtils.togglePasswordVisible(fragment.passwordEditText, fragment.passwordToggleIv, fragment.passwordVisible);
    }
}
