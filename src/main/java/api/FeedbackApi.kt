package api

import app.data.remote.ApiClient
import com.alderel.AIPodcast.data.models.ApiResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

/** Sends a listener's feedback to the server's `feedback` route: what it is about, the option's code and its category. */
class FeedbackApi {
    private interface Routes {
        @POST("feedback")
        suspend fun submit(@Body body: Map<String, String>): Response<ApiResponse<Any?>>
    }

    /** The server's answer as a Result; a failure carries the server's error text. */
    suspend fun submit(target: String, code: String, category: String): Result<Unit> = withContext(Dispatchers.IO) {
        try {
            val resp = ApiClient.getRetrofit(ApiClient.apiHttpClient).create(Routes::class.java)
                .submit(mapOf("target" to target, "code" to code, "category" to category))
            val body = resp.body()
            if (resp.isSuccessful && body != null && body.success) Result.success(Unit)
            else Result.failure(Exception(body?.error ?: "HTTP ${resp.code()}"))
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
