/*
 * A vertical popup with two text rows. Tapping a row dismisses the popup, then calls a named
 * action of another component through CC, giving this popup's context.
 */
package com.galmetra.biz.index.ui.popup

import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.billy.cc.core.component.CC
import com.galmetra.biz.index.R

/**
 * The workbench's "+" menu: post, and record a short video.
 */
class IndexAddPopup(private val context: Context) : PopupWindow(context) {

    init {
        contentView = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(entry(R.string.index_add_post, "biz_community", "community_intent_send_activity"))
            addView(entry(R.string.index_add_svideo, "biz_svideo", "svideo_intent_to_recorder"))
        }
        // With both flags set, a tap outside the popup or the back key dismisses it.
        isFocusable = true
        isOutsideTouchable = true
    }

    private fun entry(text: Int, componentName: String, actionName: String) = TextView(context).apply {
        setText(text)
        // Padding is in raw pixels, so rows look smaller on denser screens.
        setPadding(48, 32, 48, 32)
        setOnClickListener {
            dismiss()
            CC.obtainBuilder(componentName).setActionName(actionName).setContext(context).build().call()
        }
    }

    fun showPopupWindow() {
        // context must be an Activity, or this cast throws ClassCastException. With END and TOP,
        // the popup sits 30 px from the right edge and 180 px from the top.
        showAtLocation((context as Activity).window.decorView, Gravity.END or Gravity.TOP, 30, 180)
    }
}
