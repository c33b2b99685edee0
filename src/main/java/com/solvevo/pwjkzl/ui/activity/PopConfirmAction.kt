/*
 * Confirm action for the payment popup. It dismisses the popup and passes 1f to bgAlpha. It then
 * requests config for the option in the shared state: 1 with pay_wx, 2 with pay_ali, both from the
 * first channel.
 */
package com.solvevo.pwjkzl.ui.activity

import android.widget.Button
import com.solvevo.pwjkzl.ui.view.CustomPopWindow
import kotlin.jvm.internal.Ref

class PopConfirmAction(val popWindow: CustomPopWindow?, val activity: VipActivity, val state:Ref.IntRef)
    :(Button)->Unit{
    override fun invoke(it: Button) {
        popWindow!!.dissmiss()
        activity.bgAlpha(1f)
        when(state.element) {
            1->{
                activity.requestConfig(state.element, activity.vipDataBean.channel[0].pay_wx)
            }
            2->{
                activity.requestConfig(state.element, activity.vipDataBean.channel[0].pay_ali)
            }
            else->{
                activity.showToastFailure("已暂停支付业务")
            }
        }
    }
}
