/*
 * Abstract base for widgets that inflate a subclass-chosen data-binding layout into themselves and
 * keep the binding.
 */
package com.app.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding

abstract class BindingWidget<T : ViewDataBinding> @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null
) : CoreWidget(context, attr) {

    /**
     * Assigned only in onCreateContent, so reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var dataBinding: T

    abstract fun getLayoutId(): Int

    override fun onCreateContent() {
        val sys = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Passing true attaches the inflated layout to this widget as its child.
        dataBinding = DataBindingUtil.inflate(sys, getLayoutId(), this, true)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs after the parent's teardown and requires onCreateContent to have run first.
        dataBinding.dU11()
    }

}
