/*
 * A SimpleAdapter for a grid in which one item is marked selected. getView lets SimpleAdapter bind
 * the item, then sets every CharSequence value again on its TextView, and finally marks the item
 * selected when its position equals selectedIndex.
 */
package com.cyrorel.cashier.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.SimpleAdapter
import android.widget.TextView

/**
 * The grid of payment platforms: icon and name per item, the chosen item shown selected. Text
 * values keep their spans (the highlighted second line of a name).
 */
class PlatformAdapter(
    context: Context?,
    private val data: List<Map<String, Any>>,
    resource: Int,
    private val from: Array<String>,
    private val to: IntArray
) : SimpleAdapter(context, data, resource, from, to) {

    var selectedIndex = 0
        set(value) {
            // Every item is redrawn, so the old selection is cleared and the new one drawn in one
            // pass.
            field = value
            notifyDataSetChanged()
        }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view = super.getView(position, convertView, parent)
        // SimpleAdapter binds text through toString, which drops spans, so CharSequence values are
        // set again directly. Other values and targets that aren't TextViews keep the base
        // binding.
        for (i in from.indices) {
            val value = data[position][from[i]]
            val child = view.findViewById<View>(to[i])
            if (value is CharSequence && child is TextView) {
                child.text = value
            }
        }
        // Set on every call because a recycled view still carries the selected state of its
        // previous position.
        view.isSelected = position == selectedIndex
        return view
    }
}
