/*
 * Sends debug lines straight to Android's Log.d under the given tag.
 */
package com.solvevo.pwjkzl.utils

import android.util.Log

object Logger {
    fun d(tag: String, msg: String) {
        Log.d(tag, msg)
    }
}
