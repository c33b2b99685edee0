/*
 * Switches the popup to the WeChat option. It selects the WeChat icon, clears the ali one, shows
 * the full mMoney on the button and price label, and hides the original-price view. It stores 1 in
 * the shared state read by PopConfirmAction.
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
        // The icons are set, not toggled, so they match the chosen option however often it is
        // tapped.
        contentView!!.findViewById<ImageView>(R.id.op_aliPay)
            .setSelected(false)
        contentView!!.findViewById<ImageView>(R.id.op_weChat_payment)
            .setSelected(true)
        contentView!!.findViewById<Button>(R.id.op_button)
            .setText("微信支付：" + StringUtil.ifMoney(activity.mMoney) + "元")
        contentView!!.findViewById<TextView>(R.id.op_price).setText(StringUtil.ifMoney(activity.mMoney))
        contentView!!.findViewById<TextView>(R.id.op_original_price)
            .setText("¥" + StringUtil.ifMoney(activity.mMoney))
        contentView!!.findViewById<TextView>(R.id.op_original_price).visibility = View.GONE
        state.element = 1
    }
}
