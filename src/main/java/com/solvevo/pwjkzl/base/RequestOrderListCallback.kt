/*
 * Finds the requested channel code in the returned list of pay types and hands off to the next
 * step. sand goes to payItem with type 0, and alipay goes to requestOrder with type 2. A list
 * without the code hides loading, and a null list also shows a suspension toast.
 */
package com.solvevo.pwjkzl.base

import com.google.gson.Gson
import com.solvevo.pwjkzl.bean.PayType
import com.solvevo.pwjkzl.utils.Logger
import com.solvevo.pwjkzl.utils.OkHttpUtils
import com.solvevo.pwjkzl.utils.toast
import org.json.JSONObject

class RequestOrderListCallback(private val code: String?, private val activity: BasePayActivity, private val id: Int) :
    OkHttpUtils.HttpCallBack {
    override fun onError(meg: String?) {
        Logger.d("test", "获取支付信息 meg:$meg")
        activity.hideLoading()
    }

    override fun onSuccess(data: JSONObject) {
        Logger.d("test", "获取支付信息+++++ data:$data")

        val payType = Gson().fromJson(data.toString(), PayType::class.java)
        if (payType.data!=null){
            for (entry in payType.data) {
                // The method returns on the first match, so hideLoading below runs only when no
                // entry matches. A matching code other than sand or alipay does nothing further.
                if (entry.code == code){
                    if (code == "sand") {
                        activity.payItem(id,entry.code,0)
                    }else if (code == "alipay"){
                        activity.requestOrder(id, entry.code, 2)
                    }
                    return
                }
            }
            activity.hideLoading()
        }else{
            toast(activity,"暂停会员充值业务！")
            activity.hideLoading()
        }

    }
}
