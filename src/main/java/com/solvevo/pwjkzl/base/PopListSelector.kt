/*
 * Runs when a pay-option row in the popup is tapped. It marks Alipay and clears WeChat, shows
 * the original price, writes the discounted amount into the button and price labels, then sets
 * popb to 2.
 */
package com.solvevo.pwjkzl.base

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.solvevo.pwjkzl.R
import com.solvevo.pwjkzl.utils.StringUtil

class PopListSelector(private val contentView: View, private val activity: BasePayActivity) :
    (LinearLayout) -> Unit {
    override fun invoke(view: LinearLayout) {
        // Each flag is set rather than flipped, so a second tap keeps Alipay chosen.
        contentView.findViewById<ImageView>(R.id.op_aliPay)!!.isSelected = true
        contentView.findViewById<ImageView>(R.id.op_weChat_payment)!!.isSelected = false
        contentView.findViewById<TextView>(R.id.op_original_price)!!.visibility = View.VISIBLE
        // The amount is mMoney minus the first channel's discount, so 30 and 5 give 25.0, which is
        // then passed through StringUtil.ifMoney.
        var price =
            activity.mMoney!!.toDouble()-activity.vipDataBean.channel[0].discount!!.toDouble()
        contentView.findViewById<Button>(R.id.op_button)!!.text = "支付宝支付：${StringUtil.ifMoney(price.toString())}元"
        contentView.findViewById<TextView>(R.id.op_price)!!.text = "${StringUtil.ifMoney(price.toString())}"
        activity.popb = 2
    }
}
