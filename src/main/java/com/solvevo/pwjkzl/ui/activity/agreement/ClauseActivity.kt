/*
 * Shows one agreement screen, a title plus a string resource of text in a TextView; subclasses
 * change both by overriding the two open values.
 */
package com.solvevo.pwjkzl.ui.activity.agreement

import android.widget.TextView
import com.solvevo.pwjkzl.R
import com.solvevo.pwjkzl.base.BaseActivity

/** 用户协议; PrivateActivity and VipAgreementActivity show their own texts the same way. */
open class ClauseActivity : BaseActivity() {
    open val agreementTitle = "用户协议"
    open val agreementText = R.string.agreement_user

    override fun layoutId(): Int = R.layout.activity_agreement

    override fun initData() {}

    override fun initView() {
        setTop(agreementTitle)
        findViewById<TextView>(R.id.tvAgreement).setText(agreementText)
    }

    override fun start() {}
}
