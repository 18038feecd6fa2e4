/*
 * Ruler screen that cannot be closed by swiping. canDragBack returns false, and initView also
 * finds the SwipeBackLayout, if present, as the first child of the content view and disables swipe
 * back on it. Tapping the top bar is the shown way to close.
 */
package com.quamedex.shqhxf.sokbwzt.activity.small

import android.view.View
import android.view.ViewGroup
import com.quamedex.shqhxf.sokbwzt.base.BaseActivity
import com.qmuiteam.qmui.arch.SwipeBackLayout
import kotlinx.android.synthetic.main.activity_small_ruler.*
import zxs.yq.cyboxlifeee.R

class RulerActivity : BaseActivity() {

    override fun getLayoutId() = R.layout.activity_small_ruler

    override fun canDragBack() = false

    override fun initView() {
        // The listener is on the whole top bar, so a tap anywhere on it closes the screen.
        topbarSmallRuler.setOnClickListener { finish() }

        // The safe cast and the type check leave swipe back untouched when the first child is not
        // a SwipeBackLayout.
        val swipeBackLayout = findViewById<View>(android.R.id.content) as? ViewGroup
        val topLayout = swipeBackLayout?.getChildAt(0)
        if (topLayout is SwipeBackLayout) {
            topLayout.setEnableSwipeBack(false)
        }
    }
}
