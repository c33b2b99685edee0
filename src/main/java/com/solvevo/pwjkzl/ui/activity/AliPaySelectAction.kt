/*
 * Switches the popup to the ali option. It selects the ali icon, clears the WeChat one and shows
 * the original-price view. It puts the discounted amount on the button and price label, and stores
 * 2 in the shared state that PopConfirmAction reads.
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

class AliPaySelectAction(val contentView: View?, val activity: VipActivity, val state:Ref.IntRef) :
    (LinearLayout)->Unit {
    override fun invoke(layout: LinearLayout) {
        contentView!!.findViewById<ImageView>(R.id.op_aliPay)
            .setSelected(true)
        contentView!!.findViewById<ImageView>(R.id.op_weChat_payment)
            .setSelected(false)
        contentView!!.findViewById<TextView>(R.id.op_original_price).visibility = View.VISIBLE
        val price =
            activity.mMoney.toDouble() - activity.vipDataBean.channel[0].discount.toDouble()
        contentView!!.findViewById<Button>(R.id.op_button)
            .setText("支付宝支付：" + StringUtil.ifMoney(price.toString()) + "元")
        contentView!!.findViewById<TextView>(R.id.op_price).setText(StringUtil.ifMoney(price.toString()))
        state.element = 2

    }
}
