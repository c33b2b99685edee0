package com.solvevo.pwjkzl.utils

import android.app.Activity
import android.content.Context
import android.os.Build

object DensityUtil {
    fun dip2px(context: Context, dp: Int): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()

    /** True when the activity runs in a split or floating window. */
    fun isSmallWindow(activity: Activity): Boolean =
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && activity.isInMultiWindowMode
}
