package com.solvevo.pwjkzl.utils

object MD5Utils {
    /** The map's entries in key order, as a signature string lists them. */
    fun sortMap(map: Map<String, String>): List<Map.Entry<String, String>> = map.entries.sortedBy { it.key }
}
