/*
 * Every address is HOST plus a fixed path, built once when the object is first loaded. Java
 * callers read the fields directly through JvmField, and the getters return those same strings.
 */
package com.solvevo.pwjkzl.constant

import com.solvevo.pwjkzl.R
import com.solvevo.pwjkzl.base.BaseApplication

/**
 * The backend's addresses. The server is a setting, the string api_host, which points at this
 * machine (the backend replacement in stubs/ serves it on loopback).
 */
object ApiConfig {
    /**
     * Reads BaseApplication.mContext on first access, so that context has to be set before
     * anything touches ApiConfig. Paths are appended with no separator, so the host string needs
     * its trailing slash; for example, host "x/" gives "x/vip/list".
     */
    @JvmField val HOST: String = BaseApplication.mContext.getString(R.string.api_host)

    @JvmField val requestOpenTime = HOST + "app/open_time"
    @JvmField val requestChannel = HOST + "app/channel"
    @JvmField val requestConfig = HOST + "app/config"
    @JvmField val payVersion = HOST + "app/pay_version"
    @JvmField val requestValidation = HOST + "user/validation"
    @JvmField val requestLoginValidation = HOST + "user/login_validation"
    @JvmField val requestUserDetail = HOST + "user/detail"
    @JvmField val requestUserEdit = HOST + "user/edit"
    @JvmField val requestLogout = HOST + "user/logout"
    @JvmField val requestFeedback = HOST + "user/feedback"
    @JvmField val requestVipList = HOST + "vip/list"
    @JvmField val requestVipSet = HOST + "vip/set"
    @JvmField val requestVipData = HOST + "vip/data"
    @JvmField val requestPayType = HOST + "pay/type"
    @JvmField val requestPayItem = HOST + "pay/item"
    @JvmField val requestOrder = HOST + "pay/order"

    /**
     * Unlike the fields, this address is rebuilt on each call, and the result is the same every
     * time because HOST does not change.
     */
    fun getLogin() = HOST + "user/login_device"
    fun getPayVersion() = payVersion
    fun getRequestChannel() = requestChannel
    fun getRequestConfig() = requestConfig
    fun getRequestOrder() = requestOrder
    fun getRequestPayItem() = requestPayItem
    fun getRequestPayType() = requestPayType
    fun getRequestUserDetail() = requestUserDetail
    fun getRequestVipData() = requestVipData
}
