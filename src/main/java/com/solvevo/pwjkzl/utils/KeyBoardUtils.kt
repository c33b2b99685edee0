package com.solvevo.pwjkzl.utils

import android.app.Activity
import android.graphics.Rect

object KeyBoardUtils {
    /** True while the soft keyboard covers more than a quarter of the window. */
    fun isSoftInputShow(activity: Activity): Boolean {
        val decor = activity.window.decorView
        val visible = Rect()
        decor.getWindowVisibleDisplayFrame(visible)
        return decor.height - visible.bottom > decor.height / 4
    }
}
