/*
 * Feedback screen. initView sets the toolbar and attaches the send handler, which validates the
 * text, posts it with the stored token to the feedback address and reacts only to a status of 1.
 * initData and start are left empty.
 */
package com.solvevo.pwjkzl.ui.activity

import com.google.gson.Gson
import com.solvevo.pwjkzl.R
import com.solvevo.pwjkzl.base.BaseActivity
import com.solvevo.pwjkzl.bean.UserEdit
import com.solvevo.pwjkzl.constant.ApiConfig
import com.solvevo.pwjkzl.utils.Logger
import com.solvevo.pwjkzl.utils.OkHttpUtils
import com.solvevo.pwjkzl.utils.SaveUtil
import com.solvevo.pwjkzl.utils.click
import com.solvevo.pwjkzl.utils.isNotNull
import com.solvevo.pwjkzl.utils.toast
import kotlinx.android.synthetic.main.activity_feedback.*
import org.json.JSONObject

/** 意见反馈: sends the typed text with the token; the screen closes once the server keeps it. */
class FeedbackActivity : BaseActivity() {

    override fun layoutId(): Int = R.layout.activity_feedback

    override fun initData() {}

    override fun initView() {
        // Only the title is passed, so setTop uses its default subtitle and back action.
        setTop("意见反馈")
        click(tvSend) {
            val content = etFeedback.text.toString().trim()
            // The check runs on the trimmed text, so surrounding spaces are neither counted nor
            // sent.
            if (!content.isNotNull()) {
                toast(this, "请输入反馈内容")
                return@click
            }
            val json = JSONObject()
            json.put("token", SaveUtil.getToken())
            json.put("content", content)
            OkHttpUtils.getInstance().postJson(ApiConfig.requestFeedback, json.toString(), object : OkHttpUtils.HttpCallBack {
                override fun onSuccess(data: JSONObject) {
                    // Any other status leaves the screen open with no message, and network errors
                    // are only logged, so the user can press send again.
                    if (Gson().fromJson(data.toString(), UserEdit::class.java).status == 1) {
                        showToastSuccess("提交成功")
                        finish()
                    }
                }

                override fun onError(meg: String?) {
                    Logger.d("test", "意见反馈 meg:$meg")
                }
            })
        }
    }

    override fun start() {}
}
