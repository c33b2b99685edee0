/*
 * Looks up payCode in the returned list of pay types and, on a match, starts the next step on the
 * VipActivity. "sand" goes to payItem with mode 0 and "alipay" to requestOrder with mode 2, both
 * with id.
 */
package com.solvevo.pwjkzl.ui.activity

import com.google.gson.Gson
import com.solvevo.pwjkzl.bean.PayType
import com.solvevo.pwjkzl.utils.Logger
import com.solvevo.pwjkzl.utils.OkHttpUtils
import com.solvevo.pwjkzl.utils.toast
import org.json.JSONObject

class RequestOrderListCallback(val payCode: String?, val activity: VipActivity, val id: Int) :
    OkHttpUtils.HttpCallBack {

    override fun onSuccess(data: JSONObject) {
        Logger.d("test", "获取支付信息+++++ data:$data")
        val payType = Gson().fromJson(data.toString(), PayType::class.java)
        if (payType.data != null) {
            for (w in payType.data.indices) {
                if (payType.data[w].code == payCode) {
                    if (payCode == "sand") {
                        activity.payItem(id, payType.data[w].code, 0)
                    } else if (payCode == "alipay") {
                        activity.requestOrder(id, payType.data[w].code, 2)
                    }
                    // A match ends the scan even when payCode is neither value, which leaves
                    // loading shown.
                    return
                }
            }
            // Reached when no entry matches, an empty list included.
            activity.hideLoading()
        } else {
            activity.toast("暂停会员充值业务！")
            activity.hideLoading()
        }
    }

    override fun onError(meg: String?) {
        Logger.d("test", "获取支付信息 meg:$meg")
        activity.hideLoading()
    }

}
