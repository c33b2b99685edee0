/*
 * Binds each PublicBean to an item_rv_rights row: item.content goes into tvContent, and item.id is
 * passed to Glide as the imageView source. No click handling is attached here.
 */
package com.solvevo.pwjkzl.ui.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.solvevo.pwjkzl.R
import com.solvevo.pwjkzl.bean.PublicBean

class RightsAdapter : BaseQuickAdapter<PublicBean, BaseViewHolder>(R.layout.item_rv_rights),
    LoadMoreModule {
    override fun convert(holder: BaseViewHolder, item: PublicBean) {
        holder.setText(R.id.tvContent,item.content)
        Glide.with(context).load(item.id).into(holder.getView<ImageView>(R.id.imageView))
    }

}
