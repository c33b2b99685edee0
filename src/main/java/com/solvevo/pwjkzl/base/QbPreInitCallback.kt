/*
 * Receives X5 web-core pre-initialisation callbacks from QbSdk and records whether the core loaded
 * through SaveUtil.setQbSdk.
 */
package com.solvevo.pwjkzl.base

import com.tencent.smtt.sdk.QbSdk
import com.solvevo.pwjkzl.utils.Logger
import com.solvevo.pwjkzl.utils.SaveUtil

//腾讯内核
class QbPreInitCallback  : QbSdk.PreInitCallback {
    override fun onViewInitFinished(b: Boolean) {
        //x5內核初始化完成的回調，為true表示x5内核加载成功
        Logger.d("test", "加载内核是否成功:9+++++++++++++++++++++"+b)
        SaveUtil.setQbSdk(b)
    }
    override fun onCoreInitFinished() {

    }
}
