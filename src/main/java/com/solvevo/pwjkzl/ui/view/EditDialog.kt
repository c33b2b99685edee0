/*
 * Each setter fills or hides a part of the form and returns the dialog, so a caller chains them
 * before show. The code button and confirm read the fields only when tapped, with spaces trimmed.
 * Confirm leaves closing the dialog to its listener, which receives the dialog.
 */
package com.solvevo.pwjkzl.ui.view

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.google.gson.Gson
import com.solvevo.pwjkzl.R
import com.solvevo.pwjkzl.bean.ValidationResponse
import com.solvevo.pwjkzl.constant.ApiConfig
import com.solvevo.pwjkzl.utils.OkHttpUtils
import com.solvevo.pwjkzl.utils.toast
import org.json.JSONObject

/**
 * A form of up to three rows (user id, phone, code) with a code button. The button asks the
 * server to send a code to the typed phone and keeps the answer's msg_id as the codeKey that the
 * confirm button hands on with the three fields.
 */
class EditDialog(context: Context) : Dialog(context) {

    interface OnClickListener {
        fun onClick(id: String, phone: String, code: String, codeKey: String, dialog: Dialog)
    }

    /**
     * Empty until a code answer carries msg_id. A later successful request replaces it, and a
     * failed or rejected one leaves it as it was.
     */
    private var codeKey = ""

    init {
        setContentView(R.layout.dialog_edit)
        findViewById<TextView>(R.id.tvCancel).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tvCodeBt).setOnClickListener { requestCode() }
    }

    private fun requestCode() {
        // The phone number is the field's trimmed text at the moment of the tap.
        val params = mapOf("mobile" to text(R.id.etPhone), "app_id" to "359")
        OkHttpUtils.getInstance().getJson(ApiConfig.requestValidation, params, object : OkHttpUtils.HttpCallBack {
            override fun onSuccess(data: JSONObject) {
                val response = Gson().fromJson(data.toString(), ValidationResponse::class.java)
                // An answer without msg_id is taken to mean a wrong phone number.
                if (response.msg_id != null) {
                    codeKey = response.msg_id
                    toast(context, "获取验证码")
                } else {
                    toast(context, "请输入正确的手机号")
                }
            }

            override fun onError(meg: String?) {}
        })
    }

    /**
     * Trims surrounding spaces, so a field holding only spaces gives an empty string.
     */
    private fun text(id: Int) = findViewById<EditText>(id).text.toString().trim()

    /**
     * Sets a row's label and its field's hint; the three public row setters differ only in which
     * ids they pass.
     */
    private fun row(titleId: Int, editId: Int, title: String, hint: String) = apply {
        findViewById<TextView>(titleId).text = title
        findViewById<EditText>(editId).hint = hint
    }

    private fun show(id: Int, visible: Boolean) = apply {
        findViewById<View>(id).visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setTitle(title: String) = apply { findViewById<TextView>(R.id.tvTitle).text = title }

    fun setUserIdTitle(title: String, hint: String) = row(R.id.tvIdTitle, R.id.etId, title, hint)

    fun setPhoneTitle(title: String, hint: String) = row(R.id.tvPhoneTitle, R.id.etPhone, title, hint)

    fun setCodeTitle(title: String, hint: String) = row(R.id.tvCodeTitle, R.id.etCode, title, hint)

    fun setCodeBt(text: String) = apply { findViewById<TextView>(R.id.tvCodeBt).text = text }

    fun setDes(des: String) = apply { findViewById<TextView>(R.id.tvDes).text = des }

    fun setIdVisibility(visible: Boolean) = show(R.id.idRow, visible)

    fun setPhoneVisibility(visible: Boolean) = show(R.id.phoneRow, visible)

    fun setCodeVisibility(visible: Boolean) = show(R.id.codeRow, visible)

    fun setCodeBtnVisibility(visible: Boolean) = show(R.id.tvCodeBt, visible)

    /**
     * Until this is called the confirm button has no listener, so tapping it does nothing.
     */
    fun setOnClickListener(listener: OnClickListener) = apply {
        findViewById<TextView>(R.id.tvConfirm).setOnClickListener {
            listener.onClick(text(R.id.etId), text(R.id.etPhone), text(R.id.etCode), codeKey, this)
        }
    }
}
