/*
 * Posts a batch of texts to the translations endpoint with its own OkHttp client and signs each
 * request with a timestamp, a nonce and an API key. translate checks for a logged-in user,
 * serializes the items and userId with Moshi, and picks the base URL from the stored environment
 * preference. It then runs the blocking call on the IO dispatcher and decodes the response
 * envelope. Every outcome, including thrown exceptions, is returned as a Result.
 */
package app.podcast.repository

import android.util.Log
import app.config.ApiEnvironment
import okhttp3.RequestBody.Companion.toRequestBody
import app.prefs.AppPreferences
import app.account.AppStores
import com.alderel.AIPodcast.data.models.TranslationApiResponse
import com.alderel.AIPodcast.data.models.TranslationItemResponse
import com.alderel.AIPodcast.data.models.TranslationRequest
import com.alderel.AIPodcast.data.models.TranslationRequestItem
import com.alderel.AIPodcast.security.SecurityHelper
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request

class TranslationRepository {
    /**
     * Each 30-second limit applies separately to connecting, reading and writing, so a slow call
     * can take longer than 30 seconds in total.
     */
    private val httpClient: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(30, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .writeTimeout(30, TimeUnit.SECONDS)
        .build()

    private val moshi = com.squareup.moshi.Moshi.Builder()
        .add(KotlinJsonAdapterFactory())
        .build()

    private val translationRequestAdapter: JsonAdapter<TranslationRequest> =
        moshi.adapter(TranslationRequest::class.java)
    private val translationResponseAdapter: JsonAdapter<TranslationApiResponse> =
        moshi.adapter(TranslationApiResponse::class.java)

    suspend fun translate(items: List<TranslationRequestItem>): Result<List<TranslationItemResponse>> {
        // An empty batch succeeds with an empty list, without a login check or a network call.
        if (items.isEmpty()) return Result.success(emptyList())
        return try {
            // Logs at most the first three items, each as index, context type, the first 40
            // characters of contextId and the source length, e.g. "0:<type>:<id>(len=120)".
            Log.d(
                "TranslationRepository",
                "调用翻译接口，items=${items.size}, preview=${
                    items.take(3).mapIndexed { index, item ->
                        "$index:${item.contextType}:${item.contextId.take(40)}(len=${item.sourceText.length})"
                    }
                }"
            )
            val startAt = System.currentTimeMillis()
            val userId = AppStores.userId.value
            // This check runs before any request is built, because userId goes into both the JSON
            // body and the signed string.
            if (userId.isNullOrBlank()) {
                Log.e("TranslationRepository", "调用翻译接口失败：当前用户未登录或缺少 userId")
                return Result.failure(IllegalStateException("用户未登录，无法使用翻译功能"))
            }
            val requestBody = com.alderel.AIPodcast.data.models.TranslationRequest(
                items = items,
                userId = userId
            )
            val requestJson = translationRequestAdapter.toJson(requestBody)
            val body = requestJson.toRequestBody(JSON_MEDIA_TYPE)
            val queryString = "items=${items.map { "[object Object]" }.joinToString(",")}&${"userId"}=$userId"
            // 签名：生成签名时需要包含 nonce
            val nonce = java.util.UUID.randomUUID().toString()
            // The same timestamp and nonce are sent below in the X-Timestamp and X-Nonce headers,
            // so the signature inputs travel with the request.
            val timestamp = System.currentTimeMillis()
            val apiKey = SecurityHelper.getApiKey()
            val signature = SecurityHelper.generateSignature(timestamp, "/api/translations", "$queryString:$nonce")
            Log.d("TranslationRepository", "🔐 translations 签名计算(含nonce): $timestamp:/api/translations:$queryString:$nonce")
            // A missing prefs object, an unset preference, or a stored value that matches no
            // ApiEnvironment all fall back to PRODUCTION.
            val environment = AppPreferences.prefs
                ?.getString("api_environment", null)
                ?.let { stored -> ApiEnvironment.values().find { it.value == stored } ?: ApiEnvironment.PRODUCTION }
                ?: ApiEnvironment.PRODUCTION
            // baseUrl is joined without a separator, so it must end with a slash to form a valid
            // ".../translations" URL.
            val endpointUrl = "${environment.baseUrl}translations"
            val httpRequest = Request.Builder().url(endpointUrl).post(body)
                .header("Content-Type", "application/json")
                .header("User-Agent", "AIPodcast App")
                .header("X-API-Key", apiKey)
                .header("X-Timestamp", timestamp.toString())
                .header("X-Signature", signature)
                .header("X-Nonce", nonce)
                .build()

            // execute() blocks, so it runs on Dispatchers.IO. The body is read into a string
            // inside use, because the response is closed when use returns.
            val (statusCode, isSuccessful, content) = withContext(Dispatchers.IO) {
                httpClient.newCall(httpRequest).execute().use { response ->
                    Triple(response.code, response.isSuccessful, response.body?.string())
                }
            }

            val cost = System.currentTimeMillis() - startAt
            Log.d(
                "TranslationRepository",
                "翻译接口响应: http=$statusCode, isSuccessful=$isSuccessful, duration=${cost}ms"
            )

            // A non-2xx status is logged together with its raw body, but the returned failure
            // carries only the status code.
            if (!isSuccessful) {
                Log.e("TranslationRepository", "translate HTTP $statusCode: ${content ?: "(empty body)"}")
                return Result.failure(Exception("翻译接口调用失败: HTTP $statusCode"))
            }

            val raw = content
            if (raw.isNullOrEmpty()) {
                Log.e("TranslationRepository", "translate 返回体为空")
                return Result.failure(Exception("翻译接口返回失败：响应体为空"))
            }

            // Malformed JSON yields null instead of throwing, so it reaches the business-failure
            // branch and gets the generic message.
            val parsed = runCatching {
                translationResponseAdapter.fromJson(raw)
            }.getOrNull()

            val apiBody = parsed
            if (apiBody?.success == true && apiBody.data != null) {
                Result.success(apiBody.data)
            } else {
                Log.e("TranslationRepository", "translate 业务失败: success=${apiBody?.success}, error=${apiBody?.error}")
                Result.failure(Exception(apiBody?.error ?: "翻译接口返回失败"))
            }
        } catch (e: Exception) {
            Log.e("TranslationRepository", "translate 调用异常", e)
            Result.failure(e)
        }
    }

    companion object {
        private val JSON_MEDIA_TYPE = "application/json".toMediaTypeOrNull()
    }
}
