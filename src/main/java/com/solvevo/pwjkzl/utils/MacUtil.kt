package com.solvevo.pwjkzl.utils

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.provider.Settings
import java.net.Inet4Address
import java.net.NetworkInterface
import java.util.UUID

/** Device values that the pay requests send as terminal_info and ip. */
object MacUtil {

    /** The IMEI is closed to apps, so the device's Android id stands in for it. */
    @SuppressLint("HardwareIds")
    fun getIMEI(context: Context): String =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""

    fun getMac(context: Context): String =
        NetworkInterface.getByName("wlan0")?.hardwareAddress?.joinToString(":") { "%02x".format(it) } ?: ""

    @Suppress("DEPRECATION")
    fun getSerialNumber(): String = Build.SERIAL ?: ""

    /** A stable id made from the build's fields. */
    fun getUniquePsuedoID(): String {
        val dev = "35" + Build.BOARD.length % 10 + Build.BRAND.length % 10 + Build.DEVICE.length % 10 +
                Build.MANUFACTURER.length % 10 + Build.MODEL.length % 10 + Build.PRODUCT.length % 10
        return UUID(dev.hashCode().toLong(), Build.FINGERPRINT.hashCode().toLong()).toString()
    }

    fun getlocalIp(): String =
        NetworkInterface.getNetworkInterfaces()?.toList().orEmpty()
            .flatMap { it.inetAddresses.toList() }
            .firstOrNull { !it.isLoopbackAddress && it is Inet4Address }?.hostAddress ?: ""
}
