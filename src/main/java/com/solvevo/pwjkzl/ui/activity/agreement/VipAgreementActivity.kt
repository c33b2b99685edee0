/*
 * Shows the membership agreement on ClauseActivity's screen with its own title and text.
 */
package com.solvevo.pwjkzl.ui.activity.agreement

import com.solvevo.pwjkzl.R

/** 会员服务协议. */
class VipAgreementActivity : ClauseActivity() {
    override val agreementTitle = "会员服务协议"
    override val agreementText = R.string.agreement_vip
}
