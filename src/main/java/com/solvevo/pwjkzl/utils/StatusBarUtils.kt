/*
 * Adjusts an activity's status bar by adding system UI flags to its window's decor view, and reads
 * the status bar height from the platform's dimension resource.
 */
package com.solvevo.pwjkzl.utils

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.View

object StatusBarUtils {
    /** Dark status bar icons, readable over the light pages. */
    fun setWindowStatusBarTitleColor(activity: Activity) {
        val decor = activity.window.decorView
        decor.systemUiVisibility = decor.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }

    /** The page is drawn under a transparent status bar. */
    fun setWindowStatusTransparent(activity: Activity) {
        val decor = activity.window.decorView
        // The flags are OR-ed into the current ones, so flags set earlier, such as the light-icon
        // flag, are kept.
        decor.systemUiVisibility = decor.systemUiVisibility or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        activity.window.statusBarColor = Color.TRANSPARENT
    }

    fun getStatusBarHeight(context: Context): Int {
        // When the platform has no such dimension, the lookup gives 0 and the height is reported
        // as 0.
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }
}
