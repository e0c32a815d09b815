package app.login

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.navigation.NavBackStackEntry
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi

/**
 * A destination with no route never matches, because route is non-null.
 */
fun isRoute(entry: NavBackStackEntry, route: String): Boolean {
    return entry.destination.route == route
}

/**
 * Substring match, so any route that contains "subscription" counts, parameterised ones included.
 * A null route gives false.
 */
fun isSubscriptionRoute(route: String?): Boolean {
    return route?.contains("subscription") == true
}

// region Compose Extensions

@Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@Composable
fun columnMeasurePolicy(spacing: Float, arrangement: Arrangement, horizontal: Alignment.Horizontal): MeasurePolicy {
    // spacing is read as dp, so 8f gives an 8.dp gap between children.
    return androidx.compose.foundation.layout.columnMeasurePolicy(arrangement.spacedBy(spacing.dp), horizontal)
}

fun clipRounded(modifier: Modifier, radius: Float): Modifier {
    return modifier.clip(RoundedCornerShape(radius.dp))
}

/** Clips to a rounded rectangle of [radius]; the Float and Int forms read the radius as dp. */
fun Modifier.clipRounded(radius: Dp): Modifier = clip(RoundedCornerShape(radius))

@JvmName("clipRoundedFloat")
fun Modifier.clipRounded(radius: Float): Modifier = clipRounded(this, radius)

@JvmName("clipRoundedInt")
fun Modifier.clipRounded(radius: Int): Modifier = clipRounded(this, radius.toFloat())

// endregion

// region Moshi Extensions

fun requireAdapter(moshi: Moshi, type: Class<*>, arrangement: String, horizontal: String): JsonAdapter<Any> {
    // `arrangement` is passed as Moshi's field name for error messages; no qualifier annotations
    // are used.
    val adapter: JsonAdapter<Any>? = moshi.adapter(type, emptySet(), arrangement)
    // `horizontal` is the expression text reported when the adapter is missing
    if (adapter == null) throw NullPointerException("$horizontal must not be null")
    return adapter
}

// endregion

// region Map Extensions

fun combineHash(map: Map<*, *>, topStart: Int, bottomEnd: Int): Int {
    // For example, topStart 1, hash 30 and bottomEnd 31 give (1 + 30) * 31 = 961. Int overflow
    // wraps silently.
    return (topStart + map.hashCode()) * bottomEnd
}

// endregion

// region String Extensions

fun newStringBuilder(initialCapacity: Int, string: String): String {
    // The capacity only presizes the buffer, so the result equals string. A negative capacity
    // throws.
    return StringBuilder(initialCapacity).append(string).toString()
}

// endregion

// region Generic Extensions

fun throwIfNotNull(value: Any?) {
    // Null passes silently. Any non-null value throws a ClassCastException with no message.
    if (value != null) throw ClassCastException()
}

// endregion
