/*
 * Base presenter that collects Rx subscriptions in one composite; clear disposes them and marks
 * the presenter finished, and reset creates a new composite so the presenter can be used again.
 */
package app.presenter.base

import android.os.Bundle

import com.velviria.feelsowarm.base.core.mvp.BasePresenter
import com.velviria.feelsowarm.base.core.mvp.BaseView

import lib.base.log.AppLog

import io.reactivex.disposables.CompositeDisposable

open class BasePresenterImpl<V : BaseView>(view: V) : BasePresenter {

    init {
        view.context
    }

    protected var disposables = CompositeDisposable()

    protected val view: V = view

    private var finished = false

    override fun clear() {
        AppLog.log("BasePresenterImpl clear取消订阅")
        disposables.dispose()
        finished = true
    }

    override fun isFinished(): Boolean {
        return finished
    }

    override fun reset() {
        // A disposed composite disposes anything added to it later at once, so reuse needs a fresh
        // one.
        disposables = CompositeDisposable()
        finished = false
    }

    override fun initData(bundle: Bundle?) {

    }

}
