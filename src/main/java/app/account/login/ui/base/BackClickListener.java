package app.account.login.ui.base;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

import com.velviria.linghit.login.base.LoginTitleBar;

/**
 * Back button of the login title bar: closes the screen the bar sits in.
 */
public class BackClickListener implements View.OnClickListener {
    public final LoginTitleBar titleBar;
    public final Context context;

    public BackClickListener(LoginTitleBar titleBar, Context context) {
        this.titleBar = titleBar;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        // A view's context can be a wrapper around the activity (e.g. a themed context).
        Context current = context;
        while (current instanceof ContextWrapper && !(current instanceof Activity)) {
            current = ((ContextWrapper) current).getBaseContext();
        }
        if (current instanceof Activity) {
            ((Activity) current).finish();
        }
    }
}
