package app.data.remote

import app.follow.h_2
import app.config.ApiEnvironment
import app.json.JsonAdapterFactory
import app.prefs.AppPreferences
import com.squareup.moshi.Moshi
import java.util.Objects
import app.network2.b0_2
import app.network2.c0_2

object ApiClient {
    private val moshi = Moshi.Builder().apply {
        add(JsonAdapterFactory())
    }.build()
    private val baseHttpClient: c0_2 = c0_2(b0_2())

    // Copy of the base client's settings with all timeouts set to 20 seconds
    val apiHttpClient: c0_2 = run {
        val builder = b0_2()
        builder.a = baseHttpClient.a
        builder.b = baseHttpClient.b
        builder.c_2.addAll(baseHttpClient.c_2)
        builder.d.addAll(baseHttpClient.d)
        builder.e = baseHttpClient.e
        builder.f = baseHttpClient.f
        builder.g = baseHttpClient.g
        builder.h = baseHttpClient.h
        // From here the builder and client field names no longer line up (builder.i takes k), so
        // check each pair when adding one.
        builder.i = baseHttpClient.k
        builder.j = baseHttpClient.l
        builder.k = baseHttpClient.m
        builder.l = baseHttpClient.n
        builder.m = baseHttpClient.o_2
        builder.n = baseHttpClient.p
        builder.o_2 = baseHttpClient.q
        builder.p = baseHttpClient.r
        builder.q = baseHttpClient.s
        builder.r = baseHttpClient.t
        builder.s = baseHttpClient.u
        builder.t = baseHttpClient.v
        builder.u = baseHttpClient.w
        builder.v = baseHttpClient.x
        builder.w = baseHttpClient.y
        builder.x = baseHttpClient.z
        builder.y = baseHttpClient.A
        builder.z = baseHttpClient.B
        builder.A = baseHttpClient.C
        // These four replace the values copied into v, w, x and y above; they must stay after the
        // copy or the base values win.
        builder.w = t4.c.b(20L)
        builder.x = t4.c.b(20L)
        builder.y = t4.c.b(20L)
        builder.v = t4.c.b(20L)
        c0_2(builder)
    }

    private var defaultRetrofit: h_2? = null
    private var customClientRetrofit: h_2? = null
    private var baseUrl = ""

    fun getRetrofit(client: c0_2): h_2 {
        // The environment is read on every call; a missing or unknown value falls back to
        // PRODUCTION.
        val envValue = AppPreferences.sharedPreferences?.getString("api_environment", null)
        val environment = ApiEnvironment.values()
            .find { it.value == envValue }
            ?: ApiEnvironment.PRODUCTION
        val currentBaseUrl = environment.baseUrl

        // A changed base URL drops both cached instances so that neither keeps the old host.
        if (currentBaseUrl != baseUrl) {
            baseUrl = currentBaseUrl
            defaultRetrofit = null
            customClientRetrofit = null
        }

        return if (client == apiHttpClient) {
            defaultRetrofit ?: run {
                val builder = d2.a_2()
                builder.a(baseUrl)
                Objects.requireNonNull(client, "client == null")
                builder.b = client
                Objects.requireNonNull(moshi, "moshi == null")
                (builder.c as ArrayList<Any>).add(i5.a_2(moshi))
                builder.b().also {
                    defaultRetrofit = it
                }
            }
        } else {
            // Every client other than apiHttpClient shares this slot, built with whichever one
            // arrived first after the last reset.
            customClientRetrofit ?: run {
                val builder = d2.a_2()
                builder.a(baseUrl)
                Objects.requireNonNull(client, "client == null")
                builder.b = client
                Objects.requireNonNull(moshi, "moshi == null")
                (builder.c as ArrayList<Any>).add(i5.a_2(moshi))
                builder.b().also {
                    customClientRetrofit = it
                }
            }
        }
    }

    fun getApi(): PodcastApi {
        // Passes baseHttpClient, so this uses the shared second slot rather than apiHttpClient.
        return getRetrofit(baseHttpClient).e(PodcastApi::class.java)
    }
}
