/*
 * Shows and edits the signed-in user's profile: avatar, nickname, bound phone, user ID and
 * membership status, plus links to the agreement, feedback, sign-out and account-deletion screens.
 * initView wires every row to a permission prompt, an EditDialog or a confirm dialog. Confirmed
 * input is turned into a JSONObject and posted through OkHttpUtils. Edits that come back with
 * status 1 call start, which reloads the user detail and redraws the views. All requests read the
 * token from SaveUtil. userId is filled only by requestUser and is later sent by requestLogout.
 */
package com.solvevo.pwjkzl.ui.activity.home

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.mumu.dialog.MMAlertDialog
import com.rain.crow.bean.MediaData
import com.solvevo.pwjkzl.R
import com.solvevo.pwjkzl.base.BaseActivity
import com.solvevo.pwjkzl.base.BaseApplication
import com.solvevo.pwjkzl.bean.UserDetailBean
import com.solvevo.pwjkzl.bean.UserEdit
import com.solvevo.pwjkzl.constant.ApiConfig
import com.solvevo.pwjkzl.ui.activity.FeedbackActivity
import com.solvevo.pwjkzl.ui.activity.agreement.ClauseActivity
import com.solvevo.pwjkzl.ui.activity.agreement.PrivateActivity
import com.solvevo.pwjkzl.ui.activity.carw.GlideImageLoader
import com.solvevo.pwjkzl.ui.activity.carw.myPhotoPickConfig
import com.solvevo.pwjkzl.ui.view.CircleImageView
import com.solvevo.pwjkzl.ui.view.EditDialog
import com.solvevo.pwjkzl.utils.DateUtil
import com.solvevo.pwjkzl.utils.Logger
import com.solvevo.pwjkzl.utils.OkHttpUtils
import com.solvevo.pwjkzl.utils.SaveUtil
import com.solvevo.pwjkzl.utils.isNotNull
import com.solvevo.pwjkzl.utils.click
import com.solvevo.pwjkzl.utils.toast
import java.io.File
import kotlinx.android.synthetic.main.activity_information.*
import org.json.JSONObject

/**
 * @Description 个人中心
 */
class InformationActivity : BaseActivity() {

    override fun initView() {
        // The avatar row does nothing unless a token is stored, so a signed-out user never reaches
        // the permission prompt or the picker.
        click(lvInformation) {
            if (SaveUtil.getToken().isNotNull()) {
                // The picker opens only after XXPermissions reports the storage permission as
                // granted.
                XXPermissions.with(this)
                    .permission(Permission.MANAGE_EXTERNAL_STORAGE)
                    .request(object : OnPermissionCallback {
                        override fun onGranted(permissions: List<String?>, all: Boolean) {
                            // all is false when only part of the request was granted; in that case
                            // the callback ends quietly with no picker and no toast.
                            if (all) {
                                // The picker allows one pick and the camera, with no clipping or
                                // compression, so the paths it returns point at the raw image. The
                                // callback still loops over the list and uploads each item it
                                // gets.
                                myPhotoPickConfig.Builder(this@InformationActivity)
                                    .imageLoader(GlideImageLoader())
                                    .spanCount(myPhotoPickConfig.GRID_SPAN_COUNT)
                                    .pickMode(myPhotoPickConfig.MODE_PICK_MORE)
                                    .maxPickSize(1)
                                    .setMimeType(1)
                                    .showCamera(true)
                                    .clipCircle(false)
                                    .showOriginal(false)
                                    .startCompression(false)
                                    .setCallback { photos: ArrayList<MediaData> ->
                                        for (i in photos.indices) {
                                            Logger.d(TAG, "compressionPath: +++++++++++" + photos[i].compressionPath)
                                            Logger.d(TAG, "cameraImagePath: +++++++++++" + photos[i].cameraImagePath)
                                            Logger.d(TAG, "clipImagePath: +++++++++++" + photos[i].clipImagePath)
                                            Logger.d(TAG, "originalPath: +++++++++++" + photos[i].originalPath)
                                            // 优先使用拍照路径，否则使用原图路径
                                            uploadPhoto(photos[i].cameraImagePath ?: photos[i].originalPath)
                                        }
                                    }
                                    .build()
                            }
                        }

                        override fun onDenied(permissions: List<String?>, never: Boolean) {
                            // never means the user chose not to be asked again, so a new request
                            // cannot show a prompt; the system settings page is opened instead.
                            if (never) {
                                Toast.makeText(this@InformationActivity, "请打开存储权限", Toast.LENGTH_SHORT).show()
                                // 如果是被永久拒绝就跳转到应用权限系统设置页面
                                XXPermissions.startPermissionActivity(this@InformationActivity, permissions)
                            } else {
                                Toast.makeText(this@InformationActivity, "请打开存储权限", Toast.LENGTH_SHORT).show()
                            }
                        }
                    })
            }
        }
        click(toolbar_back) {
            finish()
        }
        click(setId) {
            // One JSONObject is created per click on the ID row. Each confirm inside that dialog
            // writes the same keys again, so later values replace earlier ones.
            var json = JSONObject()

            EditDialog(this)
                .setTitle("用户ID修改")
                .setPhoneTitle("手机号码:","请输入绑定的手机号码")
                .setCodeTitle("验证码:","请输入验证码")
                .setCodeBt("获取验证码")
                .setDes("提示:该手机号码为您在以前设备中app-我的页面: 绑定手机号码窗口创建")
                .setOnClickListener(object : EditDialog.OnClickListener {
                    // Checks run in order: ID, phone, verification key, then code. The first empty
                    // field shows its toast and keeps the dialog open. A missing codeKey means the
                    // code button was never used.
                    override fun onClick(id: String, phone: String, code: String, codeKey: String, dialog: Dialog) {
                        if (!id.isNotNull()) {
                            toast(this@InformationActivity,"ID不能为空")
                            return;
                        }
                        if (!phone.isNotNull()) {
                            toast(this@InformationActivity,"手机号不能为空")
                            return;
                        }

                        if (!codeKey.isNotNull()) {
                            toast(this@InformationActivity,"请先获取验证码")
                            return;
                        }


                        if (!code.isNotNull()) {
                            toast(this@InformationActivity,"验证码不能为空")
                            return;
                        }

                        // The dialog is closed before the request is built, so the user gets no
                        // dialog-level feedback; the result shows only as a toast or a refresh in
                        // setID.
                        dialog.dismiss()
                        json.put("token",SaveUtil.getToken())
                        json.put("mobile",phone)
                        json.put("code",code)
                        json.put("msg_id",codeKey)
                        // id_code carries the new user ID, and msg_id ties the code to the request
                        // made by the dialog's code button.
                        json.put("id_code",id)

                        setID(json)
                    }
                })
                .show()
        }
        click(setPhone) {
            // Same dialog as the ID row with the ID field hidden. It therefore skips the ID check
            // and sends no id_code, so requestUserEdit gets only the phone, code and key.
            EditDialog(this)
                .setTitle("绑定手机号码")
                .setDes("提示:绑定手机号可以用于更改您的用户ID,请谨慎修改您的手机号码!")
                .setPhoneTitle("手机号码:","请输入绑定的手机号码")
                .setCodeTitle("验证码:","请输入验证码")
                .setCodeBt("获取验证码")
                .setIdVisibility(false)
                .setOnClickListener(object : EditDialog.OnClickListener {
                    override fun onClick(id: String, phone: String, code: String, codeKey: String, dialog: Dialog) {

                        // The body is built before validation, but it is only sent once all three
                        // checks below pass.
                        val json = JSONObject()
                        json.put("token",SaveUtil.getToken())
                        json.put("mobile",phone)
                        json.put("code",code)
                        json.put("msg_id",codeKey)
                        Logger.d(TAG, "onClick: ++++++++++++"+withoutToken(json))

                        if (!phone.isNotNull()) {
                            toast(this@InformationActivity,"手机号不能为空")
                            return;
                        }
                        if (!codeKey.isNotNull()) {
                            toast(this@InformationActivity,"请先获取验证码")
                            return;
                        }
                        if (!code.isNotNull()) {
                            toast(this@InformationActivity,"验证码不能为空")
                            return;
                        }

                        // setID posts on its own thread of callbacks and does not wait, so the
                        // dialog closes right after the request is queued.
                        setID(json)
                        dialog.dismiss()
                    }
                })
                .show()
        }
        click(setName) {
            // The ID input is reused as the nickname field, and the phone and code controls are
            // hidden, so onClick's id argument holds the nickname.
            EditDialog(this)
                .setTitle("用户昵称修改")
                .setUserIdTitle("昵称:","请输入昵称")
                .setPhoneVisibility(false)
                .setCodeVisibility(false)
                .setCodeBtnVisibility(false)
                .setOnClickListener(object : EditDialog.OnClickListener {
                    override fun onClick(id: String, phone: String, code: String, codeKey: String, dialog: Dialog) {
                        if (!id.isNotNull()) {
                            toast(this@InformationActivity,"昵称不能为空")
                            return;
                        }

                        editName(id)
                        dialog.dismiss()
                    }
                })
                .show()
        }

        click(privacy) {
            startActivity(Intent(this,PrivateActivity::class.java))
        }
        click(findViewById<View>(R.id.user)) { // Activity.getUser() hides the synthetic `user` view
            startActivity(Intent(this,ClauseActivity::class.java))
        }

        click(cancellation) {
            // The negative button only closes the dialog; the positive one sends the deletion
            // request and then closes it.
            MMAlertDialog.showDialog(this, "提示", "是否要注销当前账号？", "取消", "确定", false,
                { dialog: DialogInterface, _: Int ->
                    dialog.dismiss()
                }) { dialog: DialogInterface, _: Int ->
                requestLogout()
                dialog.dismiss()
            }

        }

        // Sign-out is local only: it clears the stored token and closes the screen without any
        // server call.
        click(sign_out) {
            MMAlertDialog.showDialog(this, "提示", "是否要退出当前账号？", "取消", "退出", false,
                { dialog: DialogInterface, _: Int ->
                    dialog.dismiss()
                }) { dialog: DialogInterface, _: Int ->
                SaveUtil.setToken(null)
                finish()

                dialog.dismiss()
            }

        }
        // The same row is labelled as feedback or as a refund appeal depending on
        // SaveUtil.getExamine; either label opens FeedbackActivity.
        if (SaveUtil.getExamine()){
            feedBackTv.text = "意见反馈"
        }else{
            feedBackTv.text = "申诉退款"
        }
        click(feedBack) {
            startActivity(Intent(this,FeedbackActivity::class.java))
        }
    }

    /**
     * 日志用的请求参数副本，去掉 token
     */
    private fun withoutToken(json: JSONObject): JSONObject = JSONObject(json.toString()).apply { remove("token") }

    /**
     * 注销账户
     */
    private fun requestLogout() {
        // With no token the deletion request is not sent at all. userId stays 0 until a requestUser
        // response has arrived, so a deletion sent before that carries id 0.
        if (!isNotNull(SaveUtil.getToken())) return

        val json = JSONObject()
        json.put("token", SaveUtil.getToken())
        json.put("id", userId)
        // withoutToken logs a copy made by re-parsing the JSON text, so dropping token there
        // leaves the body that is sent untouched. For example, {"token":"t","id":5} is logged as
        // {"id":5}.
        Logger.d("test", "注销账户 json:${withoutToken(json)}")
        OkHttpUtils.getInstance().postJson(ApiConfig.requestLogout, json.toString(), object : OkHttpUtils.HttpCallBack {
            override fun onSuccess(data: JSONObject) {
                Logger.d("test", "注销账户 data:$data")
                val userEdit = Gson().fromJson(data.toString(), UserEdit::class.java)
                // Only status 1 counts as success. Any other status leaves the token and the
                // screen as they are, with no message.
                if (1 != userEdit.status) return
                SaveUtil.setToken(null)
                finish()
            }

            override fun onError(meg: String?) {
                Logger.d("test", "注销账户 meg:$meg")
            }
        })
    }

    /**
     * Written only by requestUser's response and read only by requestLogout.
     */
    private var userId: Int = 0
    /**
     * 用户详情
     */
    fun requestUser() {
        // With no token the header shows the default avatar and sign-in prompts, and no request is
        // made.
        if (!isNotNull(SaveUtil.getToken())) {
            Glide.with(BaseApplication.mContext)
                .load(R.drawable.img_headview_default)
                .into(findViewById<CircleImageView>(R.id.head_view))

            findViewById<TextView>(R.id.tvName)?.text = "请先登录"
            findViewById<TextView>(R.id.tvTime)?.text = "升级VIP，享受更多专属特权"
            return
        }

        val json = JSONObject()
        json.put("token", SaveUtil.getToken())
        Logger.d("test", "用户详情 json:${withoutToken(json)}")
        OkHttpUtils.getInstance().postJson(ApiConfig.requestUserDetail, json.toString(), object : OkHttpUtils.HttpCallBack {
            @SuppressLint("SetTextI18n")
            override fun onSuccess(data: JSONObject) {
                Logger.d("test", "用户详情 data:$data")
                val userDetailBean = Gson().fromJson(data.toString(), UserDetailBean::class.java)
                // A response without a data object ends here, and the views keep their previous
                // content.
                val d = userDetailBean.data ?: return
                Glide.with(BaseApplication.mContext)
                    .load(d.avatar)
                    .into(head_view)

                // The bare name, as start writes it into the same tvName view, so the text shown
                // doesn't depend on which response lands last.
                findViewById<TextView>(R.id.tvName)?.text = d.name
                userId = d.id
                // Type 7 shows the remaining use count. Types 13 and 6 show the lifetime label.
                // Any other type shows member_time as a date, or the upgrade prompt when
                // member_time is null.
                when (d.member_type) {
                    7 -> {
                        findViewById<TextView>(R.id.tvTime)?.text = "还剩${d.remain_num}次使用次数"
                    }
                    13, 6 -> {
                        findViewById<TextView>(R.id.tvTime)?.text = "终身会员"
                    }
                    else -> {
                        if (null != d.member_time) {
                            // member_time is multiplied by 1000L and passed on as text, for
                            // example 90 becomes "90000", before DateUtil.TimeYMDHM formats it.
                            findViewById<TextView>(R.id.tvTime)?.text =
                                DateUtil.TimeYMDHM((d.member_time * 1000L).toString())
                        } else {
                            findViewById<TextView>(R.id.tvTime)?.text = "升级VIP，享受更多专属特权"
                        }
                    }
                }
            }

            override fun onError(meg: String?) {
                Logger.d("test", "用户详情 meg:$meg")
            }
        })
    }

    /**
     * Shared by the ID and phone dialogs: it posts their already-built body to requestUserEdit as
     * is.
     */
    internal fun setID(json:JSONObject) {
        Logger.d("test", "用户详情 json:${withoutToken(json)}")
        OkHttpUtils.getInstance().postJson(ApiConfig.requestUserEdit, json.toString(), object : OkHttpUtils.HttpCallBack {
            override fun onSuccess(data: JSONObject) {
                Logger.d("test", "用户详情 data:$data")
                val userEdit = Gson().fromJson(data.toString(), UserEdit::class.java)
                // On status 1, start reloads the user detail so the new phone or ID appears. Other
                // statuses and errors are only logged.
                if (1 == userEdit.status) {
                    showToastSuccess("修改成功")
                    start()
                }
            }

            override fun onError(meg: String?) {
                Logger.d("test", "用户详情 meg:$meg")
            }
        })
    }

    /**
     * 编辑名字
     */
    internal fun editName(content: String) {
        // Posts only the token and the new nickname, so requestUserEdit receives no phone or ID
        // fields for this edit.
        val json = JSONObject()
        json.put("token", SaveUtil.getToken())
        json.put("name", content)

        Logger.d("test", "用户详情 json:${withoutToken(json)}")
        OkHttpUtils.getInstance().postJson(ApiConfig.requestUserEdit, json.toString(), object : OkHttpUtils.HttpCallBack {
            override fun onSuccess(data: JSONObject) {
                Logger.d("test", "用户详情 data:$data")
                val userEdit = Gson().fromJson(data.toString(), UserEdit::class.java)
                if (1 == userEdit.status) {
                    showToastSuccess("修改成功")
                    start()
                }
            }

            override fun onError(meg: String?) {
                Logger.d("test", "用户详情 meg:$meg")
            }
        })
    }

    /**
     * 上传头像  并编辑
     */
    fun uploadPhoto(path:String){
        // The image file is sent with uploadAvatar to the same requestUserEdit address that
        // handles the text edits.
        OkHttpUtils.getInstance().uploadAvatar(ApiConfig.requestUserEdit, File(path),object : OkHttpUtils.HttpCallBack {
            @SuppressLint("SetTextI18n")
            override fun onSuccess(data: JSONObject) {
                Logger.d("test", "用户详情 data:$data")
                val userEdit = Gson().fromJson(data.toString(), UserEdit::class.java)
                // On success the local file is shown at once and start is not called. The header
                // keeps that file until the next detail reload replaces it with the server avatar.
                if (1 != userEdit.status) return
                if (SaveUtil.getToken().isNotNull()) {
                    Glide.with(this@InformationActivity)
                        .load(path)
                        .into(head_view)
                }
            }

            override fun onError(meg: String?) {
                Logger.d("test", "用户详情 meg:$meg")
            }
        })
    }

    override fun initData() {
        // Fills the header once, including the signed-out placeholders and userId.
        requestUser()
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume, so edits made on other screens show up when the user comes back
        // here.
        start()
    }

    /**
     * 用户详情
     */
    override fun start() {
        // Unlike requestUser there is no token check here: the stored token, even if absent, is
        // posted, and the views change only if the response has data.
        val json = JSONObject()
        json.put("token", SaveUtil.getToken())
        Logger.d("test", "用户详情 json:${withoutToken(json)}")
        OkHttpUtils.getInstance().postJson(ApiConfig.requestUserDetail, json.toString(), object : OkHttpUtils.HttpCallBack {
            @SuppressLint("SetTextI18n")
            override fun onSuccess(data: JSONObject) {
                Logger.d("test", "用户详情 data:$data")
                val userDetailBean = Gson().fromJson(data.toString(), UserDetailBean::class.java)
                val d = userDetailBean.data ?: return
                Glide.with(BaseApplication.mContext)
                    .load(d.avatar)
                    .into(head_view)

                // name gets the labelled nickname, while tvName gets the bare one.
                findViewById<TextView>(R.id.name)?.text = "昵称：${d.name}"
                findViewById<TextView>(R.id.tvName)?.text = d.name
                // An empty mobile or id_code shows a call to action in its row instead of a value.
                if (d.mobile.isNotNull()) {
                    findViewById<TextView>(R.id.tvPhone).text = d.mobile
                } else {
                    findViewById<TextView>(R.id.tvPhone).text = "绑定手机号"
                }

                if (d.id_code.isNotNull()) {
                    findViewById<TextView>(R.id.tvId).text = d.id_code
                } else {
                    findViewById<TextView>(R.id.tvId).text = "修改用户ID"
                }

                // Same membership display as in requestUser: 7 shows uses left, 13 and 6 show
                // lifetime, and any other type shows the scaled member_time or the upgrade prompt.
                when (d.member_type) {
                    7 -> {
                        findViewById<TextView>(R.id.tvTime)?.text = "还剩${d.remain_num}次使用次数"
                    }
                    13, 6 -> {
                        findViewById<TextView>(R.id.tvTime)?.text = "终身会员"
                    }
                    else -> {
                        if (null != d.member_time) {
                            findViewById<TextView>(R.id.tvTime)?.text =
                                DateUtil.TimeYMDHM((d.member_time * 1000L).toString())
                        } else {
                            findViewById<TextView>(R.id.tvTime)?.text = "升级VIP，享受更多专属特权"
                        }
                    }
                }
            }

            // Failures are only logged, so the screen keeps whatever it showed before.
            override fun onError(meg: String?) {
                Logger.d("test", "用户详情 meg:$meg")
            }
        })
    }

    override fun layoutId(): Int = R.layout.activity_information
}
