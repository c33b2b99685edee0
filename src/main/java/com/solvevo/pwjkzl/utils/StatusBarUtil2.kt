/*
 * Wraps an activity so that with(activity).init() hands it to
 * StatusBarUtils.setWindowStatusTransparent and lays the page under a transparent status bar.
 */
package com.solvevo.pwjkzl.utils

import android.app.Activity

/** Chained form of StatusBarUtils.setWindowStatusTransparent: with(activity).init(). */
class StatusBarUtil2 private constructor(private val activity: Activity) {
    fun init() = StatusBarUtils.setWindowStatusTransparent(activity)

    companion object {
        fun with(activity: Activity) = StatusBarUtil2(activity)
    }
}
