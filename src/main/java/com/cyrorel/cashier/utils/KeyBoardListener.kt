/*
 * Shrinks an activity's content view to the visible window area when the soft keyboard appears and
 * restores its full height when the keyboard hides. init must be called once the content view is
 * set. It adds a global layout listener that compares the visible frame height with the root view
 * height on every layout pass.
 */
package com.cyrorel.cashier.utils

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.widget.FrameLayout

class KeyBoardListener(private val activity: Activity) {

    private lateinit var mChildOfContent: View
    /**
     * Starts at 0, so the first layout pass always resizes the view.
     */
    private var usableHeightPrevious = 0

    private lateinit var frameLayoutParams: FrameLayout.LayoutParams

    fun init() {
        //获取Activity中最底层的视图容器
        val content =
            activity.findViewById<View>(android.R.id.content) as FrameLayout
        //拿到设置的内容视图
        mChildOfContent = content.getChildAt(0)

        mChildOfContent.viewTreeObserver
            .addOnGlobalLayoutListener { possiblyResizeChildOfContent() }
        frameLayoutParams = mChildOfContent.layoutParams as FrameLayout.LayoutParams
    }

    private fun possiblyResizeChildOfContent() {
        val usableHeightNow = computeUsableHeight()
        //比较计算可用高度和之前可用高度的差，防止重复绘制
        if (usableHeightNow != usableHeightPrevious) {
            val rootViewHeight = mChildOfContent.rootView.height
            //根视图高度-可视高度=被键盘遮挡的高度
            val heightDifference = rootViewHeight - usableHeightNow

            //如果高度大于视图四分之一可视为键盘弹出，处理键盘弹出事件
            if (heightDifference > rootViewHeight / 4 ) {
                frameLayoutParams.height = rootViewHeight - heightDifference
            } else {
                //否则可视为键盘收回
                frameLayoutParams.height = rootViewHeight
            }
            //请求界面重绘
            mChildOfContent.requestLayout()
            //将之前的可用高度设置为当前界面可用高度
            usableHeightPrevious = usableHeightNow
        }
    }

    /**
     * 计算mChildOfContent可见高度
     */
    private fun computeUsableHeight(): Int {
        val r = Rect()
        //获得mChildOfContent可见区域
        mChildOfContent.getWindowVisibleDisplayFrame(r)
        //返回mChildOfContent的可见高度
        return r.bottom - r.top
    }
}
