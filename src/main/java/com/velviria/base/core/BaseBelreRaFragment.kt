/*
 * Base fragment that inflates getLayoutId, hands the view to initView, and calls loadData lazily
 * on the first resume while the fragment is not hidden. The loaded flag is cleared when the view
 * is destroyed, so a recreated view loads again. BaseView loading and toast calls are forwarded to
 * the host activity, and loading calls become no-ops when the fragment is detached.
 */
package com.velviria.base.core

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.velviria.base.ui.LoadingDialog
import app.blur.PermissionLogger
import com.velviria.feelsowarm.base.core.mvp.BaseView

import kotlin.LazyThreadSafetyMode

abstract class BaseBelreRaFragment : Fragment(), BaseView {

    /**
     * True after loadData has run for the current view; onResume sets it and onDestroyView clears
     * it.
     */
    private var loaded = false

    val mLoadingDialog by lazy(LazyThreadSafetyMode.NONE) {
        LoadingDialog(getActivity())
    }

    abstract fun getLayoutId(): Int

    abstract fun loadData()

    abstract fun initView(view: View)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        loaded = false
    }

    override fun onResume() {
        super.onResume()
        // A fragment that is hidden when it resumes skips loading here and keeps loaded false.
        if (!loaded && !isHidden) {
            loadData()
            loaded = true
        }
    }

    override fun getContext(): Context {
        // Throws NullPointerException when the fragment is not attached to an activity.
        return getActivity() ?: throw NullPointerException()
    }

    /**
     * Does nothing when detached, or when the host activity is finishing or destroyed; otherwise
     * it replaces any visible dialog's message.
     */
    override fun showLoading(loadingMsg: String) {
        getActivity()?.let {
            if (!it.isFinishing && !it.isDestroyed) {
                if (mLoadingDialog.isShowing) {
                    mLoadingDialog.dismiss()
                }
                mLoadingDialog.setMessage(loadingMsg)
                mLoadingDialog.show()
            }
        }
    }

    override fun dismissLoading() {
        getActivity()?.let {
            if (!it.isFinishing && !it.isDestroyed) {
                mLoadingDialog.dismiss()
            }
        }
    }

    override fun showToasts(msg: String) {
        PermissionLogger.getInstance().showToast(getActivity(), msg)
    }

    override fun showToasts(resId: Int) {
        PermissionLogger.getInstance().showToast(resId)
    }
}
