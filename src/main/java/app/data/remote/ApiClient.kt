/*
 * Builds Retrofit instances that use a Moshi converter and caches them per base URL. On every
 * call, getRetrofit reads the chosen ApiEnvironment from AppPreferences and drops both cached
 * instances when its base URL has changed. Otherwise it reuses one slot for apiHttpClient and one
 * shared slot for any other client. getApi creates a PodcastApi on top of the default slot.
 */
package app.data.remote

import retrofit2.Retrofit
import app.config.ApiEnvironment
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory as JsonAdapterFactory
import app.prefs.AppPreferences
import com.squareup.moshi.Moshi
import java.util.Objects
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.converter.moshi.MoshiConverterFactory

object ApiClient {
    /**
     * Registers the reflection-based Kotlin adapter factory, so Kotlin classes without generated
     * adapters can be read and written.
     */
    private val moshi = Moshi.Builder().apply {
        add(JsonAdapterFactory())
    }.build()
    private val baseHttpClient: OkHttpClient = OkHttpClient()

    // Copy of the base client's settings with all timeouts set to 20 seconds
    val apiHttpClient: OkHttpClient = baseHttpClient.newBuilder()
        .callTimeout(20L, TimeUnit.SECONDS)
        .connectTimeout(20L, TimeUnit.SECONDS)
        .readTimeout(20L, TimeUnit.SECONDS)
        .writeTimeout(20L, TimeUnit.SECONDS)
        .build()

    private var defaultRetrofit: Retrofit? = null
    private var customClientRetrofit: Retrofit? = null
    private var baseUrl = ""

    fun getRetrofit(client: OkHttpClient): Retrofit {
        // A missing prefs object, a missing key, or a value that matches no ApiEnvironment all
        // fall back to PRODUCTION.
        val envValue = AppPreferences.prefs?.getString("api_environment", null)
        val environment = ApiEnvironment.values()
            .find { it.value == envValue }
            ?: ApiEnvironment.PRODUCTION
        val currentBaseUrl = environment.baseUrl

        if (currentBaseUrl != baseUrl) {
            baseUrl = currentBaseUrl
            defaultRetrofit = null
            customClientRetrofit = null
        }

        // OkHttpClient does not override equals, so this is an identity check: only the
        // apiHttpClient instance itself reaches the default slot, and a client built from
        // apiHttpClient.newBuilder() goes to the custom slot.
        return if (client == apiHttpClient) {
            defaultRetrofit ?: run {
                val builder = Retrofit.Builder()
                builder.baseUrl(baseUrl)
                Objects.requireNonNull(client, "client == null")
                builder.client(client)
                Objects.requireNonNull(moshi, "moshi == null")
                builder.addConverterFactory(MoshiConverterFactory.create(moshi))
                builder.build().also {
                    defaultRetrofit = it
                }
            }
        } else {
            customClientRetrofit ?: run {
                val builder = Retrofit.Builder()
                builder.baseUrl(baseUrl)
                Objects.requireNonNull(client, "client == null")
                builder.client(client)
                Objects.requireNonNull(moshi, "moshi == null")
                builder.addConverterFactory(MoshiConverterFactory.create(moshi))
                builder.build().also {
                    customClientRetrofit = it
                }
            }
        }
    }

    @get:JvmName("api")
    val api: PodcastApi get() = getApi()

    fun getApi(): PodcastApi {
        // Passes apiHttpClient, so this uses the default slot with the 20 second timeouts.
        return getRetrofit(apiHttpClient).create(PodcastApi::class.java)
    }
}
