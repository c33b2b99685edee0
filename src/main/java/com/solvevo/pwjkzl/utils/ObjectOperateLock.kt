package com.solvevo.pwjkzl.utils

import android.os.SystemClock

/** Guards against a double tap: the same object may act again only after a second. */
class ObjectOperateLock {
    private var last: Any? = null
    private var time = 0L

    fun doing(obj: Any?): Boolean {
        val now = SystemClock.uptimeMillis()
        if (obj === last && now - time < 1000) return false
        last = obj
        time = now
        return true
    }
}
