package com.velviria.feelsowarm.base.core.mvp;

import android.os.Bundle;

import com.velviria.base.core.BaseBelreRaActivity;

/**
 * An activity driven by a presenter. The presenter is created before BaseBelreRaActivity.onCreate
 * runs the setup hooks (which already use it) and is cleared when the activity is destroyed.
 */
public abstract class BaseBelreRaMvpActivity<P extends BasePresenter> extends BaseBelreRaActivity {

    private P presenter;

    protected abstract P createPresenter();

    public P getPresenter() {
        return presenter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        presenter = createPresenter();
        super.onCreate(savedInstanceState);
        presenter.initData(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        presenter.clear();
        super.onDestroy();
    }
}
