package com.solvevo.pwjkzl.utils

object APKVersionCodeUtils {
    /** The build's channel code that the channel and pay requests send. */
    fun getFlavor(): String = "official"
}
