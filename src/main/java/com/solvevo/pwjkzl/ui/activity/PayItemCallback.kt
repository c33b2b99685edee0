/*
 * Handles the payment-details response for a chosen pay code and launches the payment on the given
 * VipActivity. The JSON is parsed into PayItem. The "sand" code hands its data back to the
 * activity. Other codes open a URL in a browser, or, when mode is 1 for "sxy" and "reapal", start
 * a WeChat mini program using the app id from the activity's config.
 */
package com.solvevo.pwjkzl.ui.activity

import android.content.Intent
import android.net.Uri
import android.util.Base64
import com.google.gson.Gson
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.solvevo.pwjkzl.bean.PayItem
import com.solvevo.pwjkzl.utils.Logger
import com.solvevo.pwjkzl.utils.OkHttpUtils
import com.solvevo.pwjkzl.utils.toast
import org.json.JSONObject

/**
 * code picks the launch route, and mode picks between the mini-program and browser variants inside
 * the "sxy" and "reapal" routes. The activity supplies config, toasts and startActivity.
 */
class PayItemCallback(val code: String?, val activity: VipActivity, val mode:Int) : OkHttpUtils.HttpCallBack {
    override fun onSuccess(data: JSONObject) {
        Logger.d("test", "获取支付信息 data:$data")
        val payItem = Gson().fromJson(data.toString(), PayItem::class.java)
        // Gson leaves data null when the response has no data object or it is JSON null; that case
        // only shows the paused-recharge toast.
        if (payItem.data != null) {
            // "sand" is checked before the when, so its data reaches paymentInformation instead of
            // any launch branch below.
            if ("sand" == code){
                activity.paymentInformation(payItem.data)
            }else{
                when(code){
                    "sandH5"->{
                        if (mode == 1){
                            try {
                                // VIEW with BROWSABLE lets any browser handle the URL.
                                // startActivity throws when nothing can handle it, and the catch
                                // turns that into the no-browser toast.
                                val intent = Intent(Intent.ACTION_VIEW)
                                intent.addCategory(Intent.CATEGORY_BROWSABLE)
                                intent.data = Uri.parse(payItem.data.code_url)
                                activity.showToastSuccess("正在为你调起支付")
                                activity.startActivity(intent)
                            } catch (e: Exception) {
                                activity.toast("当前手机未安装浏览器")
                            }
                        }else{
                            try {
                                val intent = Intent(Intent.ACTION_VIEW)
                                intent.addCategory(Intent.CATEGORY_BROWSABLE)
                                intent.data = Uri.parse(payItem.data.code_url)
                                activity.showToastSuccess("正在为你调起支付")
                                activity.startActivity(intent)
                            } catch (e: Exception) {
                                activity.toast("当前手机未安装浏览器")
                            }
                        }
                    }
                    "sxy"->{
                        if (mode == 1){
                            // The API object is built from the configured WeChat app id and is the
                            // one that sends the launch request.
                            val appid = activity.config.wx_app_id
                            val api = WXAPIFactory.createWXAPI(activity, appid)
                            val req = WXLaunchMiniProgram.Req()
                            val path: String = payItem.data.redirectUrl
                            val redirect = path.toByteArray()
                            // Base64 on one line keeps the ? and & of redirectUrl out of the
                            // mini-program path, and Uri.encode escapes its +, / and =.
                            val wxpayUrl_encoded = Uri.encode(Base64.encodeToString(redirect, Base64.NO_WRAP))
                            // gh_ori_id from config names the target mini program; the reapal
                            // branch takes it from the response instead.
                            req.userName = activity.config.gh_ori_id // 填小程序原始id
                            activity.showToastSuccess("正在为你调起支付")
                            req.path = "pages/directPay/directPay?action=epPay&payUrl=" + wxpayUrl_encoded ////拉起小程序页面的可带参路径，不填默认拉起小程序首页，对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"。
                            req.miniprogramType =
                                WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE// 可选打开 开发版，体验版和正式版
                            api.sendReq(req)
                        }else{
                            try {
                                val intent = Intent(Intent.ACTION_VIEW)
                                intent.addCategory(Intent.CATEGORY_BROWSABLE)
                                // Outside mode 1, the same redirectUrl is opened in a browser
                                // instead of the mini program.
                                intent.data = Uri.parse(payItem.data.redirectUrl)
                                activity.showToastSuccess("正在为你调起支付")
                                activity.startActivity(intent)
                            } catch (e: Exception) {
                                activity.toast("当前手机未安装浏览器")
                            }
                        }

                    }
                    "reapal"->{
                        if (mode == 1){
                            val appid = activity.config.wx_app_id
                            val api = WXAPIFactory.createWXAPI(activity, appid)
                            val req = WXLaunchMiniProgram.Req()
                            // Here the target mini program comes from the response's appid_source,
                            // not from config.
                            req.userName = payItem.data.appid_source // 填小程序原始id
                            activity.showToastSuccess("支付失败，请联系客服")
                            // Fourteen URL-encoded response fields form the query in a fixed order,
                            // for example body=x&member_ip=y and so on; a null field is written as
                            // the text null.
                            req.path = "pages/reapal/reapal?body=" + Uri.encode(payItem.data.body) + "&member_ip=" + Uri.encode(payItem.data.member_ip) + "&merchant_id=" + Uri.encode(payItem.data.merchant_id) + "&notify_url=" + Uri.encode(payItem.data.notify_url) + "&order_no=" + Uri.encode(payItem.data.order_no) + "&seller_email=" + Uri.encode(payItem.data.seller_email) + "&sign=" + Uri.encode(payItem.data.sign) + "&store_name=" + Uri.encode(payItem.data.store_name) + "&store_phone=" + Uri.encode(payItem.data.store_phone) + "&terminal_info=" + Uri.encode(payItem.data.terminal_info) + "&terminal_type=" + Uri.encode(payItem.data.terminal_type) + "&title=" + Uri.encode(payItem.data.title) + "&total_fee=" + Uri.encode(payItem.data.total_fee) + "&transtime=" + Uri.encode(payItem.data.transtime)
                            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE
                            api.sendReq(req)
                        }else{
                            try {
                                val intent = Intent(Intent.ACTION_VIEW)
                                intent.addCategory(Intent.CATEGORY_BROWSABLE)
                                // reapal's browser route opens code_url, as sandH5 does, not
                                // redirectUrl.
                                intent.data = Uri.parse(payItem.data.code_url)
                                activity.showToastSuccess("正在为你调起支付")
                                activity.startActivity(intent)
                            } catch (e: Exception) {
                                activity.toast("当前手机未安装浏览器")
                            }
                        }
                    }
                    else ->{
                        // Any other code, including a null code, opens redirectUrl in a browser
                        // whatever the mode.
                        try {
                            val intent = Intent(Intent.ACTION_VIEW)
                            intent.addCategory(Intent.CATEGORY_BROWSABLE)
                            intent.data = Uri.parse(payItem.data.redirectUrl)
                            activity.showToastSuccess("正在为你调起支付")
                            activity.startActivity(intent)
                        } catch (e: Exception) {
                            activity.toast("当前手机未安装浏览器")
                        }
                    }
                }
            }
        } else {
            activity.toast("暂停会员充值业务！")
        }
    }

    /**
     * Errors are only logged; no toast is shown and the activity is not called.
     */
    override fun onError(meg: String?) {
        Logger.d("test", "获取支付信息 meg:$meg")
    }
}
