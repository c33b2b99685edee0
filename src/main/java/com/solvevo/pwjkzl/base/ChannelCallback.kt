/*
 * Parses the channel response with Gson and stores the isAudit flag of its first data entry
 * through SaveUtil.setExamine. Request errors and a reply with no entry are ignored.
 */
package com.solvevo.pwjkzl.base

import com.google.gson.Gson
import com.solvevo.pwjkzl.bean.ChannelBean
import com.solvevo.pwjkzl.utils.Logger
import com.solvevo.pwjkzl.utils.OkHttpUtils
import com.solvevo.pwjkzl.utils.SaveUtil
import org.json.JSONObject

class ChannelCallback : OkHttpUtils.HttpCallBack {
    override fun onError(meg: String?) {
    }

    override fun onSuccess(data: JSONObject) {
        Logger.d("test","判断会员+++++ data:"+data)

        val channelBean = Gson().fromJson(data.toString(),ChannelBean::class.java)
        // A null or empty data list leaves the flag as it was.
        if (!channelBean.data.isNullOrEmpty()){
            SaveUtil.setExamine(channelBean.data[0].isAudit)
        }
    }
}
