/*
 * Drives the fragment's verifyBtn from an Android CountDownTimer. Each tick keeps the button
 * disabled and writes the whole seconds left into the countdown string. The finish enables it
 * again with the get-code text.
 */
package app.account.login.ui.fragment;

import android.os.CountDownTimer;

import com.velviria.linghit.login.R;
import com.velviria.linghit.login.fragment.BindEmailFragment;

/**
 * Resend countdown of BindEmailFragment's code button: shows the seconds left with the button
 * disabled, then enables it again.
 */
public class BindEmailCountDownTimer extends CountDownTimer {
    public final BindEmailFragment fragment;

    public BindEmailCountDownTimer(BindEmailFragment fragment, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.fragment = fragment;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Disabled again on every tick, so the button stays locked for the whole countdown.
        fragment.verifyBtn.setEnabled(false);
        // Integer division drops the remainder: 59,400 ms left shows as 59.
        fragment.verifyBtn.setText(fragment.getString(R.string.linghit_login_code_countdown, millisUntilFinished / 1000));
    }

    @Override
    public void onFinish() {
        fragment.verifyBtn.setEnabled(true);
        fragment.verifyBtn.setText(R.string.linghit_login_get_code_text);
    }
}
