/*
 * Shows linghit_send_error_frag under the shared title bar with its own title and wires up the
 * customer-service button. A click asks the app's ILoginMsgClick to open customer service.
 */
package com.velviria.linghit.login.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velviria.linghit.login.R;
import com.velviria.linghit.login.base.BaseLoginFragment;
import com.velviria.linghit.login.core.ILoginMsgClick;
import com.velviria.linghit.login.core.LoginMsgHandler;

/**
 * Shown when the server answers that the account was deleted (code 304025): the account cannot
 * log in; the user can go back or contact customer service.
 */
public class SendErrorFragment extends BaseLoginFragment implements View.OnClickListener {

    public Button serviceBtn;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.linghit_send_error_frag, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getTitleBar().setTitle(R.string.linghit_login_send_error_title);
        serviceBtn = view.findViewById(R.id.linghit_login_send_error_service_btn);
        // This fragment is the only click listener it sets, and onClick does not check which view
        // was clicked.
        serviceBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The handler is read at click time; if none has been set, the click does nothing.
        ILoginMsgClick msgClick = LoginMsgHandler.getInstance().msgClick;
        if (msgClick != null) {
            msgClick.goKeFu(getActivity());
        }
    }
}
