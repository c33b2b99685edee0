/*
 * Runs when the WeChat row in the payment popup is tapped. It clears the Alipay mark, sets
 * WeChat's, writes the full mMoney into the button and price labels, hides the original price,
 * then sets popb to 1.
 */
package com.solvevo.pwjkzl.base

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.solvevo.pwjkzl.R
import com.solvevo.pwjkzl.utils.StringUtil

class WeChatPaymentItemClick(private val contentView: View, private val activity: BasePayActivity) :
    (LinearLayout) -> Unit {
    override fun invoke(view: LinearLayout) {
        contentView.findViewById<ImageView>(R.id.op_aliPay)!!.isSelected = false
        contentView.findViewById<ImageView>(R.id.op_weChat_payment)!!.isSelected = true
        contentView.findViewById<Button>(R.id.op_button)!!.text = "微信支付：${StringUtil.ifMoney(activity.mMoney)}元"
        contentView.findViewById<TextView>(R.id.op_price)!!.text = StringUtil.ifMoney(activity.mMoney)
        contentView.findViewById<TextView>(R.id.op_original_price)!!.visibility = View.GONE
        activity.popb = 1
    }
}
