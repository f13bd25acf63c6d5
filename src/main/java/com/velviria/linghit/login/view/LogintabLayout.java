/*
 * A two-tab switcher between account login and quick login. The constructor inflates the tab
 * layout, sizes the bar to full width and 40dp high, and sends both tabs' clicks to onClick.
 * directLogin records the selected tab. onClick ignores a tap on the tab that is already selected;
 * otherwise it calls setDirectLogin to restyle both tabs and then notifies the listener set
 * through setWayChange.
 */
package com.velviria.linghit.login.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velviria.linghit.login.R;

import lib.common.app.util.AppUtils;

public class LogintabLayout extends LinearLayout implements View.OnClickListener {
    public FrameLayout accountLoginLayout, quickLoginLayout;
    public TextView accountLoginText, quickLoginText;
    public View accountLoginLine, quickLoginLine;
    public ILoginWayChange wayChangeListener;

    /**
     * false means the account tab is selected. The constructor never calls setDirectLogin, so the
     * tabs keep their styling from the layout until it is called.
     */
    public boolean directLogin = false;

    public interface ILoginWayChange {
        void loginDirect(boolean isDirect);
    }

    public LogintabLayout(Context context) {
        this(context, null);
    }

    public LogintabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LogintabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LinearLayout.inflate(getContext(), R.layout.linghit_login_tab, this);

        int height = AppUtils.dp2px(getContext(), 40.0F);
        // When this view is inflated from XML or added with explicit params, the parent's layout
        // params replace these. The 40dp height then holds only when the view is added in code
        // without params.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, height));
        setOrientation(HORIZONTAL);

        accountLoginLayout = findViewById(R.id.linghit_login_account_login_layout);
        accountLoginText = findViewById(R.id.linghit_login_account_login_tv);
        accountLoginLine = findViewById(R.id.linghit_login_account_login_line);
        quickLoginLayout = findViewById(R.id.linghit_login_quick_login_layout);
        quickLoginText = findViewById(R.id.linghit_login_quick_login_tv);
        quickLoginLine = findViewById(R.id.linghit_login_quick_login_line);

        accountLoginLayout.setOnClickListener(this);
        quickLoginLayout.setOnClickListener(this);
    }

    public void hide() {
        setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {

        // The early returns stop the listener from firing on a tap of the active tab, so it sees
        // only real changes.
        if (v == accountLoginLayout) {
            if (!directLogin) {
                return;
            }
            setDirectLogin(false);
            if (wayChangeListener != null) {
                wayChangeListener.loginDirect(false);
            }
        } else if (v == quickLoginLayout) {
            if (directLogin) {
                return;
            }
            setDirectLogin(true);
            if (wayChangeListener != null) {
                wayChangeListener.loginDirect(true);
            }
        }
    }

    /**
     * Updates the state and restyles both tabs, but does not notify the listener. Calling it
     * directly never triggers loginDirect.
     */
    public void setDirectLogin(boolean isDirect) {
        directLogin = isDirect;
        if (directLogin) {
            accountLoginText.setTextColor(getContext().getResources().getColor(R.color.linghit_login_content_text));
            accountLoginLine.setVisibility(GONE);
            quickLoginText.setTextColor(getContext().getResources().getColor(R.color.linghit_login_accent));
            quickLoginLine.setVisibility(VISIBLE);
        } else {
            accountLoginText.setTextColor(getContext().getResources().getColor(R.color.linghit_login_accent));
            accountLoginLine.setVisibility(VISIBLE);
            quickLoginText.setTextColor(getContext().getResources().getColor(R.color.linghit_login_content_text));
            quickLoginLine.setVisibility(GONE);
        }
    }

    /**
     * Only one listener is held. A new one replaces the old, and null stops notifications.
     */
    public void setWayChange(ILoginWayChange change) {
        wayChangeListener = change;
    }
}
