/*
 * Pay button of the payment popup: dismisses the popup, restores bgAlpha, then requests the config
 * of the channel chosen in popb (1 WeChat with pay_wx, 2 Alipay with pay_ali, both from the first
 * channel); any other popb shows the paused toast.
 */
package com.solvevo.pwjkzl.base

import android.widget.Button
import com.solvevo.pwjkzl.ui.view.CustomPopWindow

class PayButtonClick(private val popWindow: CustomPopWindow, private val activity: BasePayActivity) :
    (Button) -> Unit {
    override fun invoke(view: Button) {
        popWindow.dissmiss()
        activity.bgAlpha(1f)
        when (activity.popb) {
            1 -> activity.requestConfig(activity.popb, activity.vipDataBean.channel[0].pay_wx)
            2 -> activity.requestConfig(activity.popb, activity.vipDataBean.channel[0].pay_ali)
            else -> activity.showToastFailure("已暂停支付业务")
        }
    }
}
