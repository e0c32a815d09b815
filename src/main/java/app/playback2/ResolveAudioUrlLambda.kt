/*
 * Runs one string-producing action chosen by mode. Mode 0 asks the backend for a playable
 * original-audio URL, mode 1 reads text from a local path, file URI or HTTP URL, and any other
 * mode converts url from HTML to plain text. The POST path logs each failure and returns null,
 * while the text loader throws on empty input, a bad URI or a non-2xx status.
 */
package app.playback2

import android.util.Log
import app.config.ApiEnvironment
import app.prefs.AppPreferences
import app.textpreview.HtmlText
import org.json.JSONObject
import java.io.File
import java.net.HttpURLConnection
import java.net.URI
import java.net.URL

class ResolveAudioUrlLambda(
    val url: String,
    val mode: Int,
) : kotlin.jvm.functions.Function0<String?> {
    override fun invoke(): String? {
        return when (mode) {
            0 -> requestOssUrl()
            1 -> loadText()
            else -> toPlainText()
        }
    }

    private fun requestOssUrl(): String? {
        return try {
            Log.d("AudioPlayerService", "🔍 准备请求OSS URL: $url")
            var result: String? = null
                
                val environmentRawValue = AppPreferences.prefs?.getString("api_environment", null)
                // A missing or unrecognised api_environment value, or null prefs, falls back to
                // PRODUCTION.
                val currentEnv =
                    environmentRawValue?.let { raw ->
                        ApiEnvironment.values().find { it.value == raw }
                    } ?: ApiEnvironment.PRODUCTION
                
                val ossUrl = "${currentEnv.baseUrl}original-audio-url"
                
                // JSONObject.quote adds the surrounding quotes and escapes special characters, so
                // a URL containing a quote or backslash still gives a valid JSON body.
                val escapedAudioUrl = JSONObject.quote(url)
                val jsonBody = """{"audioUrl":$escapedAudioUrl}"""

                val ossConnection = (URL(ossUrl).openConnection() as HttpURLConnection).apply {
                    requestMethod = "POST"
                    setRequestProperty("Content-Type", "application/json")
                    doOutput = true
                    // Both timeouts are 5 seconds; a timeout throws, and the catch block turns it
                    // into null.
                    connectTimeout = 5000
                    readTimeout = 5000
                }

                ossConnection.outputStream.use { it.write(jsonBody.toByteArray()) }
                val responseCode = ossConnection.responseCode
                Log.d("AudioPlayerService", "📥 OSS API响应: HTTP $responseCode")

                if (responseCode == 200) {
                    val response = ossConnection.inputStream.bufferedReader().use { it.readText() }
                    Log.d("AudioPlayerService", "📄 OSS API响应内容: $response")

                    val jsonResponse = JSONObject(response)
                    // Even a 200 response yields null unless success is true and originalAudioUrl
                    // is non-empty; expiresAt and taskId are only logged.
                    val success = jsonResponse.optBoolean("success", false)
                    if (success) {
                        val originalAudioUrl = jsonResponse.optString("originalAudioUrl", "")
                        if (originalAudioUrl.isNotEmpty()) {
                            result = originalAudioUrl
                            Log.d("AudioPlayerService", "✅ 成功获取OSS URL")

                            val expiresAt = jsonResponse.optString("expiresAt", "")
                            if (expiresAt.isNotEmpty()) {
                                Log.d("AudioPlayerService", "⏰ OSS URL过期时间: $expiresAt")
                            }

                            val rawTaskId = jsonResponse.optString("taskId", "")
                            if (rawTaskId.isNotEmpty()) {
                                Log.d("AudioPlayerService", "🆔 关联任务ID: $rawTaskId")
                            }
                        } else {
                            Log.e("AudioPlayerService", "❌ OSS API响应中缺少originalAudioUrl字段")
                        }
                    } else {
                        val err = jsonResponse.optString("error", "")
                        Log.w("AudioPlayerService", "⚠️ OSS API返回失败: ${if (err.isEmpty()) "未知错误" else err}")
                    }
                } else {
                    // errorStream can be null, and then the log line shows null.
                    val errorStream = ossConnection.errorStream?.bufferedReader()?.use { it.readText() }
                    Log.w("AudioPlayerService", "⚠️ OSS API请求失败，状态码: $responseCode, 错误: $errorStream")
                }
            result
        } catch (e: Exception) {
            Log.e("AudioPlayerService", "❌ 请求OSS URL错误", e)
            null
        }
    }

    private fun loadText(): String {
        // Blank or whitespace-only input throws before any read, and every branch below uses the
        // trimmed value.
        val value = url.trim().takeIf { it.isNotEmpty() } ?: throw IllegalArgumentException("长文地址为空")
        return when {
            value.startsWith("/") -> File(value).readText()
            // Values without a leading slash are parsed as a URI: file: URIs are read from disk,
            // and a string that is not a valid URI throws URISyntaxException.
            URI(value).scheme == "file" -> File(URI(value)).readText()
            else -> {
                // Any other scheme is opened as an HttpURLConnection with 15-second connect and
                // read timeouts.
                val connection = (URL(value).openConnection() as HttpURLConnection).apply {
                    connectTimeout = 15000
                    readTimeout = 15000
                    requestMethod = "GET"
                    connect()
                }
                // A status outside 200 to 299, for example 404, throws with the code in the
                // message instead of returning the body.
                if (connection.responseCode !in 200..299) {
                    throw IllegalStateException("服务器返回 ${connection.responseCode}")
                }
                connection.inputStream.bufferedReader().use { it.readText() }
                }
        }
    }
    private fun toPlainText(): String {
        // In this mode url is passed straight to HtmlText.toPlainText as its input.
        return HtmlText.toPlainText(url)
    }

}
