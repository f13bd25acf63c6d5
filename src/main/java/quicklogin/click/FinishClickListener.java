/*
 * Closes the host activity of the given QuickLoginFragment when the view is clicked, through the
 * onViewClick hook that ViewClickListener calls.
 */
package quicklogin.click;

import android.view.View;

import baseui.click.ViewClickListener;

import com.velviria.linghit.login.fragment.QuickLoginFragment;

public class FinishClickListener extends ViewClickListener {
    public final QuickLoginFragment fragment;

    public FinishClickListener(QuickLoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onViewClick(View v) {
        fragment.getActivity().finish();
    }
}
