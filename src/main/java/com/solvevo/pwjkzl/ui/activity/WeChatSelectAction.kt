/*
 * Switches the popup to the WeChat option. It flips both pay icons' selection, shows the full
 * mMoney on the button and price label, and hides the original-price view. It stores 1 in the
 * shared state read by PopConfirmAction.
 */
package com.solvevo.pwjkzl.ui.activity

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.solvevo.pwjkzl.R
import com.solvevo.pwjkzl.utils.StringUtil
import kotlin.jvm.internal.Ref

class WeChatSelectAction(val contentView: View?, val activity: VipActivity, val state:Ref.IntRef) :
    (LinearLayout) -> Unit {
    override fun invoke(layout: LinearLayout) {
        // The icons are toggled, not set, so they match the chosen option only if exactly one was
        // selected before.
        contentView!!.findViewById<ImageView>(R.id.op_aliPay)
            .setSelected(!contentView!!.findViewById<ImageView>(R.id.op_aliPay).isSelected)
        contentView!!.findViewById<ImageView>(R.id.op_weChat_payment)
            .setSelected(!contentView!!.findViewById<ImageView>(R.id.op_weChat_payment).isSelected)
        contentView!!.findViewById<Button>(R.id.op_button)
            .setText("微信支付：" + StringUtil.ifMoney(activity.mMoney) + "元")
        contentView!!.findViewById<TextView>(R.id.op_price).setText(StringUtil.ifMoney(activity.mMoney))
        contentView!!.findViewById<TextView>(R.id.op_original_price)
            .setText("¥" + StringUtil.ifMoney(activity.mMoney))
        contentView!!.findViewById<TextView>(R.id.op_original_price).visibility = View.GONE
        state.element = 1
    }
}
