/*
 * Has no state of its own. The guest token it obtains is kept in SaveUtil, where
 * BaseActivity.requestMember and the other requests read it back before calling the server.
 */
package com.solvevo.pwjkzl.base

import com.google.gson.Gson
import com.solvevo.pwjkzl.bean.LoginBean
import com.solvevo.pwjkzl.constant.ApiConfig
import com.solvevo.pwjkzl.utils.APKVersionCodeUtils
import com.solvevo.pwjkzl.utils.Logger
import com.solvevo.pwjkzl.utils.OkHttpUtils
import com.solvevo.pwjkzl.utils.SaveUtil
import com.solvevo.pwjkzl.utils.isNotNull
import com.ta.utdid2.device.UTDevice
import org.json.JSONObject

object AppGlobals {
    /**
     * Without a saved token, logs in as a guest with this device's id, the same request as
     * BaseActivity.getToken, and saves the token the server returns.
     */
    fun loginUserAccount() {
        // A stored token ends the call before any request is built, so calling this again after a
        // successful login sends nothing.
        if (isNotNull(SaveUtil.getToken())) return
        val json = JSONObject()
        json.put("channel", APKVersionCodeUtils.getFlavor())
        json.put("mobile_code", UTDevice.getUtdid(BaseApplication.mContext))
        json.put("app_id", 359)
        OkHttpUtils.getInstance().postJson(ApiConfig.getLogin(), json.toString(), object : OkHttpUtils.HttpCallBack {
            override fun onSuccess(data: JSONObject) {
                val userBean = Gson().fromJson(data.toString(), LoginBean::class.java)
                // An answer without data leaves the token unset. Unlike BaseActivity.getToken, no
                // loading dialog is shown and membership is not refreshed afterwards.
                if (userBean.data != null) SaveUtil.setToken(userBean.data.token)
            }

            // Errors are only logged, so the token stays empty and the next call sends the login
            // again.
            override fun onError(meg: String?) {
                Logger.d("test", "loginUserAccount meg:$meg")
            }
        })
    }
}
