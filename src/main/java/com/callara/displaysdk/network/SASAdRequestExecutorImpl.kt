/*
 * Sends an ad call as a POST to the given URL. The whole POST map is serialised into one JSON
 * string in a multipart form field named jsonMessage. The string result comes from executeSuspend
 * on a client held by the executor.
 */
package com.callara.displaysdk.network

import com.callara.displaysdk.util.SASNetworkUtils

import okhttp3.MultipartBody
import okhttp3.Request

import org.json.JSONObject

internal class SASAdRequestExecutorImpl : SASAdRequestExecutor {

    /**
     * Created once per executor instance and reused for every ad call it makes.
     */
    private val httpClient = SASNetworkUtils.createCustomOkHttpClient(true)

    override suspend fun executeAdCall(url: String, postParameters: Map<String, Any?>): String {
        val requestBody = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart("jsonMessage", JSONObject(postParameters).toString())
            .build()

        val postRequest = Request.Builder()
            .url(url)
            .post(requestBody)
            .build()

        return httpClient.newCall(postRequest).executeSuspend()
    }
}
