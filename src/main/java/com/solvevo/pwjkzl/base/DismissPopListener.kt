/*
 * A LinearLayout click handler that closes the given pop window and resets the activity's bgAlpha
 * to 1.
 */
package com.solvevo.pwjkzl.base

import android.widget.LinearLayout
import com.solvevo.pwjkzl.ui.view.CustomPopWindow

class DismissPopListener(private val popWindow: CustomPopWindow, private val activity: BasePayActivity) :
    (LinearLayout) -> Unit {
    override fun invoke(view:LinearLayout) {
        popWindow.dissmiss()
        activity.bgAlpha(1f)
    }
}
