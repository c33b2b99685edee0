/*
 * Three request builders, a JSON POST, a GET with query parameters and a multipart upload, all
 * hand off to call. call enqueues the request on one shared OkHttpClient and posts the outcome
 * through a main-looper Handler. The instance is created lazily once and then shared.
 */
package com.solvevo.pwjkzl.utils

import android.os.Handler
import android.os.Looper
import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import org.json.JSONObject
import java.io.File
import java.io.IOException

/**
 * The app's one HTTP client. Each answer's JSON goes to onSuccess on the main thread; a failed
 * call, an HTTP error or a body that is not JSON goes to onError.
 */
class OkHttpUtils private constructor() {

    interface HttpCallBack {
        fun onSuccess(data: JSONObject)
        fun onError(meg: String?)
    }

    private val client = OkHttpClient()
    /**
     * Posting through this handler lets the callbacks touch views.
     */
    private val handler = Handler(Looper.getMainLooper())

    fun postJson(url: String, json: String, callBack: HttpCallBack) =
        call(Request.Builder().url(url).post(RequestBody.create(MediaType.get("application/json; charset=utf-8"), json)).build(), callBack)

    fun getJson(url: String, params: Map<String, String>, callBack: HttpCallBack) {
        // HttpUrl.get throws IllegalArgumentException for a malformed URL before anything is sent,
        // and addQueryParameter encodes each value.
        val builder = HttpUrl.get(url).newBuilder()
        params.forEach { (key, value) -> builder.addQueryParameter(key, value) }
        call(Request.Builder().url(builder.build()).build(), callBack)
    }

    /** Sends the picture with the saved token as a multipart form. */
    fun uploadAvatar(url: String, file: File, callBack: HttpCallBack) {
        val body = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("token", SaveUtil.getToken() ?: "")
            .addFormDataPart("avatar", file.name, RequestBody.create(MediaType.get("application/octet-stream"), file))
            .build()
        call(Request.Builder().url(url).post(body).build(), callBack)
    }

    private fun call(request: Request, callBack: HttpCallBack) {
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                handler.post { callBack.onError(e.message) }
            }

            override fun onResponse(call: Call, response: Response) {
                // The body is read on OkHttp's worker thread. A non-2xx code, or text that is not
                // a JSON object, becomes null, and onError then gets the raw text, which may
                // itself be null.
                val text = response.body()?.string()
                val data = try {
                    if (response.isSuccessful) JSONObject(text) else null
                } catch (e: Exception) {
                    null
                }
                handler.post { if (data != null) callBack.onSuccess(data) else callBack.onError(text) }
            }
        })
    }

    companion object {
        /**
         * lazy is synchronized by default, so concurrent first calls still make only one instance.
         */
        private val client by lazy { OkHttpUtils() }

        @JvmStatic
        fun getInstance(): OkHttpUtils = client
    }
}
