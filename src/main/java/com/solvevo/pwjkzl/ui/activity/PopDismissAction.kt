/*
 * Layout action that dismisses the popup, which must be non-null, then passes 1f to the activity's
 * bgAlpha.
 */
package com.solvevo.pwjkzl.ui.activity

import android.widget.LinearLayout
import com.solvevo.pwjkzl.ui.view.CustomPopWindow

class PopDismissAction(val popWindow: CustomPopWindow?, val activity: VipActivity) : (LinearLayout)->Unit {
    override fun invoke(layout: LinearLayout) {
        popWindow!!.dissmiss()
        activity.bgAlpha(1f)
    }
}
