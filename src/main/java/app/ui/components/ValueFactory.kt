/*
 * Produces one value per call according to an integer kind fixed at construction. The values are
 * zero Dp, a network client, fresh MutableState holders, route objects, Moshi instances and
 * adapters, a main-thread Handler, theme values, or Unit. Most branches build a new object on each
 * invoke, so results are not shared between calls unless they come from a holder such as
 * ApiHolder. Kinds 8 and 9 change the app's color mode as a side effect before returning Unit.
 */
package app.ui.components

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.unit.dp
import androidx.savedstate.compose.LocalSavedStateRegistryOwnerKt
import app.data.models.ApiHolder
import app.data.models.AppPreferences
import app.data.models.LazyApiHolder
import app.data.models.PlayerDto
import app.errors.AppInitializer
import app.errors.CallFactoryNetworkClient
import app.format.DurationFormatter
import app.json.JsonAdapterFactory
import app.lifecycle.Plugin
import app.network2.HttpClient
import app.settings.AppSettings
import app.settings.ThemeMode
import app.theme.ColorSchemeLocal
import app.theme.ThemeLocals
import app.theme.TypographyLocal
import com.squareup.moshi.Moshi
import java.util.ServiceConfigurationError
import serialization.HomeRoute
import serialization.LibraryRoute
import serialization.PlayerRoute
import serialization.SearchRoute
import serialization.SettingsRoute

class ValueFactory(private val kind: Int) : Function0<Any?> {

    override fun invoke(): Any? {
        // Any kind not listed, including negatives and values above 28, falls to the else branch
        // and returns TypographyLocal.typography.
        when (kind) {
            0 -> {
                return 0.dp
            }
            1 -> {
                // A new HttpClient is created and wrapped on every call, so each result has its
                // own client instance.
                val httpClient = HttpClient()
                return CallFactoryNetworkClient(httpClient)
            }
            2 -> {
                // Each call returns a separate MutableState; kinds 2, 15 and 16 all start empty
                // but never share a holder.
                return mutableStateOf<String>("")
            }
            3 -> {
                return mutableStateOf<Boolean>(false)
            }
            4 -> {
                return kotlin.Unit
            }
            5 -> {
                return kotlin.Unit
            }
            6 -> {
                // Service providers; failures surface as ServiceConfigurationError.
                val iterator = try {
                    // Only building the list sits inside the try, so an exception from
                    // DurationFormatter.of passes through unchanged. Kind 6 hands over one
                    // AppInitializer, and kind 7 an empty list.
                    listOf(AppInitializer()).iterator()
                } catch (e: Throwable) {
                    throw ServiceConfigurationError(e.message, e)
                }
                return DurationFormatter.of(iterator.asSequence().toList())
            }
            7 -> {
                // Service providers; failures surface as ServiceConfigurationError.
                val iterator = try {
                    emptyList<Plugin>().iterator()
                } catch (e: Throwable) {
                    throw ServiceConfigurationError(e.message, e)
                }
                return DurationFormatter.of(iterator.asSequence().toList())
            }
            8 -> {
                val steps = AppSettings.FONT_SCALE_STEPS
                // Writes the color mode every time it is invoked; kind 9 does the same with DARK.
                app.settings.AppSettings.setColorMode(ThemeMode.LIGHT)
                return kotlin.Unit
            }
            9 -> {
                val steps = AppSettings.FONT_SCALE_STEPS
                app.settings.AppSettings.setColorMode(ThemeMode.DARK)
                return kotlin.Unit
            }
            10 -> {
                // Route objects are returned as they are, so every call for a given kind yields
                // the same instance.
                return HomeRoute
            }
            11 -> {
                return SearchRoute
            }
            12 -> {
                return LibraryRoute
            }
            13 -> {
                return PlayerRoute
            }
            14 -> {
                return SettingsRoute
            }
            15 -> {
                return mutableStateOf<String>("")
            }
            16 -> {
                return mutableStateOf<String>("")
            }
            17 -> {
                // Unlike the other string states, this one starts at "home".
                return mutableStateOf<String>("home")
            }
            18 -> {
                return kotlin.Unit
            }
            19 -> {
                return mutableStateOf<String?>(null)
            }
            20 -> {
                return mutableStateOf<String?>(null)
            }
            21 -> {
                val moshi = Moshi.Builder().apply {
                    // Kinds 21, 23 and 26 each build their own Moshi with JsonAdapterFactory
                    // registered, instead of reusing one.
                    add(JsonAdapterFactory())
                }
                return moshi.build()
            }
            22 -> {
                val moshiGetter = ApiHolder.moshiLazy
                // Unlike kinds 21, 23 and 26, the Moshi here comes from ApiHolder.moshiLazy, and
                // the result is its adapter for AppPreferences. Kind 24 does the same for
                // PlayerDto through LazyApiHolder.
                val left = moshiGetter.value
                val right = AppPreferences::class.java
                return left.adapter(right)
            }
            23 -> {
                val builder = Moshi.Builder().apply {
                    add(JsonAdapterFactory())
                }
                return builder.build()
            }
            24 -> {
                val lazyMethod = LazyApiHolder.moshiLazy
                val target = lazyMethod.value
                val actualResult = PlayerDto::class.java
                return target.adapter(actualResult)
            }
            25 -> {
                val current = LocalSavedStateRegistryOwnerKt.a()
                return current
            }
            26 -> {
                val builder = Moshi.Builder().apply {
                    add(JsonAdapterFactory())
                }
                return builder.build()
            }
            27 -> {
                val mainLooper = android.os.Looper.getMainLooper()
                // The Handler is tied to the main Looper, so work posted to it runs on the main
                // thread whichever thread called invoke.
                val handler = android.os.Handler(mainLooper)
                return handler
            }
            28 -> {
                val local = ThemeLocals.themeLocal
                val scheme = ColorSchemeLocal.colorScheme
                return scheme
            }
            else -> {
                return TypographyLocal.typography
            }
        }
    }

}
