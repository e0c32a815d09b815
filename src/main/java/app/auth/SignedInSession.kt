package app.auth

import app.account.SignedInUser
import app.common.AppStores
import app.playback2.RevenueCatService

/**
 * Saves a signed-in user where AIPodcastApplication restores it at start (the user_prefs keys),
 * publishes it in AppStores and binds it to RevenueCat. Used by the phone and WeChat sign-ins.
 */
fun saveSignedInUser(user: SignedInUser) {
    AppStores.prefs?.edit()
        ?.putBoolean("is_signed_in", true)
        ?.putString("user_id", user.id)
        ?.putString("auth_provider", user.provider.name)
        ?.putString("user_name", user.name)
        ?.putString("user_avatar", user.avatar)
        ?.putString("user_profile_json", user.profileJson)
        ?.apply()
    AppStores.userState.value = user
    AppStores.userIdState.value = user.id
    AppStores.signedInState.value = true
    RevenueCatService.bindUser(user.id)
}

/** Signs out: the saved session is removed and AppStores publishes the signed-out state. */
fun clearSignedInUser() {
    AppStores.prefs?.edit()
        ?.remove("is_signed_in")
        ?.remove("user_id")
        ?.remove("auth_provider")
        ?.remove("user_name")
        ?.remove("user_avatar")
        ?.remove("user_profile_json")
        ?.apply()
    AppStores.signedInState.value = false
    AppStores.userIdState.value = null
    AppStores.userState.value = null
}
