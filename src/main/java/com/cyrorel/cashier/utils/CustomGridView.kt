/*
 * A GridView that raises its layout height to fit all of its rows once an adapter is set.
 * setAdapter calls updateHeight, which posts the work until after layout, measures the children
 * row by row through realHeight, and only ever makes the height larger.
 */
package com.cyrorel.cashier.utils

import android.content.Context
import android.util.AttributeSet
import android.widget.GridView
import android.widget.ListAdapter

class CustomGridView : GridView {
    private var isSetHeight = false

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun setAdapter(adapter: ListAdapter?) {
        super.setAdapter(adapter)
        updateHeight()
    }

    private fun updateHeight() {
        // Posted so the children exist before they are measured. WRAP_CONTENT and MATCH_PARENT are
        // negative values, so a measured height always replaces them.
        post {
            val height = realHeight
            var params = layoutParams
            if (params.height < height) {
                params.height = height
                isSetHeight = true
                layoutParams = params
            }
        }
    }

    // Sums the tallest child of each row plus vertical spacing
    private val realHeight: Int
        private get() {
            val adapter = adapter
            val columns = numColumns
            val count = adapter?.count ?: 0

            var height = paddingTop + paddingBottom

            // One pass per row: with count 5 and 2 columns it visits rows 0, 2 and 4, and in the
            // last row the absent child 5 is skipped. Spacing is added after every row, including
            // the last.
            for (i in 0 until count step columns) {
                var h = 0
                for (j in i until i + columns) {
                    val child = getChildAt(j)
                    if (child != null) {
                        child.measure(0, 0)
                        h = h.coerceAtLeast(child.measuredHeight)
                    }
                }
                height += h + verticalSpacing
            }
            return height
        }
}
