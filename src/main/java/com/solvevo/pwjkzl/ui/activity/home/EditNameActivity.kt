/*
 * Lets the user change their display name. start() fetches the user detail and pre-fills evName
 * with the current name. The confirm button posts the edited text to the user-edit endpoint and
 * closes the screen when the server answers with status 1. Both requests send the token from
 * SaveUtil.
 */
package com.solvevo.pwjkzl.ui.activity.home

import android.annotation.SuppressLint
import com.google.gson.Gson
import com.solvevo.pwjkzl.R
import com.solvevo.pwjkzl.base.BaseActivity
import com.solvevo.pwjkzl.bean.UserDetailBean
import com.solvevo.pwjkzl.bean.UserEdit
import com.solvevo.pwjkzl.constant.ApiConfig
import com.solvevo.pwjkzl.utils.Logger
import com.solvevo.pwjkzl.utils.OkHttpUtils
import com.solvevo.pwjkzl.utils.SaveUtil
import com.solvevo.pwjkzl.utils.isNotNull
import com.solvevo.pwjkzl.utils.click
import kotlinx.android.synthetic.main.activity_edit_name.*
import org.json.JSONObject

class EditNameActivity : BaseActivity() {

    override fun layoutId(): Int {
        return R.layout.activity_edit_name
    }

    override fun initView() {
        // Text that fails isNotNull is ignored, so nothing is sent. Back closes the screen without
        // saving.
        click(tvConfirm){
            if (isNotNull(evName.text.toString())){
                editName(evName.text.toString())
            }
        }
        click(toolbar_back){
            finish()
        }
    }
    private fun editName(content:String){
        val obj = JSONObject().apply {
            put("token", SaveUtil.getToken())
            put("name", content)
            // JSONObject.put with a null value removes the key, so the request carries no avatar
            // field.
            put("avatar", null)
        }
        Logger.d("test", "用户详情 json:${JSONObject(obj.toString()).apply { remove("token") }}")
        OkHttpUtils.getInstance().postJson(ApiConfig.requestUserEdit, obj.toString(), object : OkHttpUtils.HttpCallBack {
            override fun onSuccess(data: JSONObject) {
                Logger.d("test", "用户详情 data:$data")
                val userEdit = Gson().fromJson(data.toString(), UserEdit::class.java)
                // Only status 1 confirms the change and closes the screen. Any other status leaves
                // the screen open with no message, and onError only logs.
                if (userEdit.status==1){
                    showToastSuccess("修改成功")
                    finish()
                }
            }

            override fun onError(meg: String?) {
                Logger.d("test", "用户详情 meg:$meg")
            }
        })
    }

    override fun initData() {

    }

    /**
     * Pre-fills the field with the current name. If the reply has no data, the field keeps
     * whatever it already shows.
     */
    override fun start() {
        val obj = JSONObject().apply {
            put("token", SaveUtil.getToken())
        }
        Logger.d("test", "用户详情 json:${JSONObject(obj.toString()).apply { remove("token") }}")
        OkHttpUtils.getInstance().postJson(ApiConfig.requestUserDetail, obj.toString(), object : OkHttpUtils.HttpCallBack {
            @SuppressLint("SetTextI18n")
            override fun onSuccess(data: JSONObject) {
                Logger.d("test", "用户详情 data:$data")
                val userDetailBean = Gson().fromJson(data.toString(), UserDetailBean::class.java)
                if (userDetailBean.data==null){
                    return
                }
                evName.setText(userDetailBean.data!!.name)
            }

            override fun onError(meg: String?) {
                Logger.d("test", "用户详情 meg:$meg")
            }
        })
    }


}
