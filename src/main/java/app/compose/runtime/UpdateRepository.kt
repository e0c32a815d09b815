/*
 * Calls the update-check API with a fixed platform, version code and version name plus the channel
 * string, and turns every outcome into a Result. HTTP errors, a missing body, success=false, null
 * data and thrown exceptions all become failures. Only a successful body that carries data
 * succeeds.
 */
package app.compose.runtime

import android.util.Log

import com.alderel.AIPodcast.data.models.AppUpdateDecision

import app.data.remote.ApiClient
import app.data.remote.PodcastApi

class UpdateRepository {
    private val api: PodcastApi = ApiClient.getApi()
    private val tag = "UpdateRepository"

    suspend fun fetchDecision(channel: ThemeStoreMode, installerPackage: String?): Result<AppUpdateDecision> {
        return try {
            val versionCode = 63
            val versionName = "2.2.14"
            val channelStr = if (channel == ThemeStoreMode.STORE) "store" else "official"
            Log.i(tag, "准备请求更新：channel=$channelStr, versionCode=$versionCode, versionName=$versionName, installer=$installerPackage")

            val resp =
                api.checkAppUpdate(
                    platform = "android",
                    channel = channelStr,
                    versionCode = versionCode,
                    versionName = versionName,
                    installer = installerPackage ?: ""
                )
            if (!resp.isSuccessful) return Result.failure(IllegalStateException("HTTP ${resp.code()}"))
            val body = resp.body() ?: return Result.failure(IllegalStateException("Empty response body"))
            val data = body.data
            if (!body.success || data == null) {
                // Falls back to "unknown error" when the server gives no message.
                return Result.failure(IllegalStateException(body.error ?: "unknown error"))
            }
            Result.success(data)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
