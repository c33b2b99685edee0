/*
 * Shows the privacy policy on ClauseActivity's screen with its own title and text.
 */
package com.solvevo.pwjkzl.ui.activity.agreement

import com.solvevo.pwjkzl.R

/** 隐私政策. */
class PrivateActivity : ClauseActivity() {
    override val agreementTitle = "隐私政策"
    override val agreementText = R.string.agreement_private
}
