package com.solvevo.pwjkzl.utils

import android.content.Context

class MySharedPreferences {
    class SharedPreferencesUtil private constructor(context: Context) {
        private val sp = context.getSharedPreferences("my_shared_preferences", Context.MODE_PRIVATE)

        /** The stored value of the default's type, or the default when the key is missing. */
        fun getData(key: String, defValue: Any): Any = when (defValue) {
            is Boolean -> sp.getBoolean(key, defValue)
            else -> sp.getString(key, defValue.toString()) ?: defValue
        }

        companion object {
            fun getInstance(context: Context) = SharedPreferencesUtil(context.applicationContext)
        }
    }
}
