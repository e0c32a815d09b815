/*
 * Three suspend lambdas over two arguments: one builds a ToggledText flagged only when enabled
 * with non-blank text, one pairs its inputs, and one forwards to shouldShowAds.
 */
package app.ui.follow

import app.login.shouldShowAds
import com.alderel.AIPodcast.data.models.SubscriptionData

/**
 * Example: (true, " ") gives a false flag, while (true, "a") gives a true flag.
 */
internal val toggledTextOf: suspend (Boolean, String?) -> ToggledText = { enabled, text ->
    ToggledText(text, enabled && !text.isNullOrBlank())
}

internal val enabledWithText: suspend (Boolean, String?) -> Pair<Boolean, String?> = { enabled, text ->
    enabled to text
}

internal val subscriptionFilter: suspend (Boolean, SubscriptionData) -> Boolean = { signedIn, subscription ->
    shouldShowAds(signedIn, subscription)
}
