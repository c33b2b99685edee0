/*
 * Binds each package's title and price, with the price prefixed by the yuan sign. Row taps go to
 * the one listener set on the adapter.
 */
package com.solvevo.pwjkzl.ui.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.solvevo.pwjkzl.R
import com.solvevo.pwjkzl.bean.VipListResponse
import com.solvevo.pwjkzl.utils.StringUtil

/** The membership packages: title and price of each, and the tapped one reported by position. */
class VipPriceAdapter : BaseQuickAdapter<VipListResponse.DataBean, BaseViewHolder>(R.layout.item_vip_price) {

    interface OnItemClickListener {
        fun onItemClick(pos: Int, view: View)
    }

    private var mOnItemClickListener: OnItemClickListener? = null

    fun setOnItemClickListener(listener: OnItemClickListener) {
        mOnItemClickListener = listener
    }

    override fun convert(holder: BaseViewHolder, item: VipListResponse.DataBean) {
        holder.setText(R.id.tvTitle, item.title)
        holder.setText(R.id.tvPrice, "￥" + StringUtil.ifMoney(item.money))
        // The position is read when the row is tapped, not when it was bound. With no listener
        // set, a tap does nothing.
        holder.itemView.setOnClickListener { mOnItemClickListener?.onItemClick(holder.adapterPosition, it) }
    }
}
