package com.solvevo.pwjkzl.utils

import android.content.Context
import com.solvevo.pwjkzl.base.BaseApplication

/**
 * The app's saved state, kept in SharedPreferences: the login token, the privacy flag (true until
 * the user agrees), the examine flag, the last tool used, the member type and the SDK flags.
 */
object SaveUtil {

    private val sp get() = BaseApplication.mContext.getSharedPreferences("save_util", Context.MODE_PRIVATE)

    fun getToken(): String? = sp.getString("token", null)

    fun setToken(token: String?) = sp.edit().putString("token", token).apply()

    var `private`: Boolean
        get() = sp.getBoolean("private", true)
        set(value) = sp.edit().putBoolean("private", value).apply()

    fun getExamine(): Boolean = sp.getBoolean("examine", false)

    fun setExamine(examine: Boolean) = sp.edit().putBoolean("examine", examine).apply()

    fun getSdkType(): String? = sp.getString("sdk_type", null)

    fun setSdkType(type: String?) = sp.edit().putString("sdk_type", type).apply()

    fun setMember(memberType: Int) = sp.edit().putInt("member", memberType).apply()

    /** A member is any member_type other than 1, as BaseActivity.requestMember reads it. */
    val vipType: Boolean
        get() = sp.getInt("member", 1) != 1

    fun setQbSdk(loaded: Boolean) = sp.edit().putBoolean("qb_sdk", loaded).apply()

    /** 1 until the first screen has set up the SDKs; setPrivateNum counts each setup. */
    fun getPrivateNum(): Int = sp.getInt("private_num", 1)

    fun setPrivateNum() = sp.edit().putInt("private_num", getPrivateNum() + 1).apply()

    fun setMaxSize(size: Int) = sp.edit().putInt("max_size", size).apply()
}
