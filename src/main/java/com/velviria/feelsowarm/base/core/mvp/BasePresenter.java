package com.velviria.feelsowarm.base.core.mvp;

import android.os.Bundle;

/**
 * A presenter's life cycle: clear() ends its requests when the screen goes away, reset() lets it
 * start again afterwards.
 */
public interface BasePresenter {

    void clear();

    boolean isFinished();

    void reset();

    void initData(Bundle bundle);
}
