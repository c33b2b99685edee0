/*
 * Binds each PublicBean to a tab whose selected mark comes from the item. Taps go to the one
 * listener set on the adapter, which receives the position, the item and its content.
 */
package com.solvevo.pwjkzl.ui.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.solvevo.pwjkzl.R
import com.solvevo.pwjkzl.bean.PublicBean

/** The category tabs: each row shows its label, marked while selected, and reports its tap. */
class ListAdapter : BaseQuickAdapter<PublicBean, BaseViewHolder>(R.layout.item_list) {

    interface OnItemClickListener {
        fun onItemClick(pos: Int, item: PublicBean, data: String)
    }

    private var mOnItemClickListener: OnItemClickListener? = null

    fun setOnItemClickListener(listener: OnItemClickListener) {
        mOnItemClickListener = listener
    }

    override fun convert(holder: BaseViewHolder, item: PublicBean) {
        val tab = holder.getView<TextView>(R.id.tvContent)
        tab.text = item.content
        tab.isSelected = item.isSelected
        // adapterPosition is read at tap time, so it follows later moves. convert never changes
        // isSelected, so the caller must update the items and refresh.
        tab.setOnClickListener {
            mOnItemClickListener?.onItemClick(holder.adapterPosition, item, item.content)
        }
    }
}
