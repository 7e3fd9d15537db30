/*
 * Subclasses provide a layout id and override the hooks they need. The private becameVisible is
 * reached from onResume while the fragment is not hidden, and from onHiddenChanged when it is
 * shown. A fragment switched with show/hide and one that resumes both report visibility, and the
 * two visibility hooks always run together.
 */
package com.galmetra.lib.base.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/**
 * Inflates layoutId(); once the view exists, initView(), initImmersionBar() and startLoad() run in
 * that order. onVisible() and onSupportVisible() run each time the page becomes visible.
 */
abstract class BaseFragment : Fragment() {

    /**
     * Set in onAttach. Reading it before attach throws UninitializedPropertyAccessException.
     */
    protected lateinit var mContext: Context

    /**
     * Null while the fragment is not attached.
     */
    protected val lifecycleActivity: FragmentActivity?
        get() = activity

    abstract fun layoutId(): Int

    open fun initView() {}

    open fun initImmersionBar() {}

    open fun startLoad() {}

    open fun onVisible() {}

    open fun onSupportVisible() {}

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    /**
     * attachToRoot is false because the fragment manager adds the returned view to the container
     * itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(layoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initImmersionBar()
        startLoad()
    }

    override fun onResume() {
        super.onResume()
        // A hidden fragment that resumes with its activity does not count as visible.
        if (!isHidden) becameVisible()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) becameVisible()
    }

    private fun becameVisible() {
        onVisible()
        onSupportVisible()
    }
}
