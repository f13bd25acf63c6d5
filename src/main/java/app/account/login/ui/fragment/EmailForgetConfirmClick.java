/*
 * Wires EmailForgetFragment's confirm button: each click hides the soft keyboard, then hands the
 * submit to the fragment's onConfirm.
 */
package app.account.login.ui.fragment;

import android.view.View;

import com.velviria.linghit.login.fragment.EmailForgetFragment;

/**
 * Confirm button of EmailForgetFragment: hides the keyboard and submits.
 */
public class EmailForgetConfirmClick implements View.OnClickListener {
    public final EmailForgetFragment fragment;

    public EmailForgetConfirmClick(EmailForgetFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The keyboard is closed before onConfirm runs, so it is already gone while the submit is
        // handled.
        fragment.hideKeyboard();
        fragment.onConfirm();
    }
}
