package app.account

import android.content.SharedPreferences
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

/**
 * The session store: whether a user is signed in, who, and the "user_prefs" preferences that keep
 * the session across starts (AIPodcastApplication restores it from there; sign-in saves it).
 */
object AppStores {
    var prefs: SharedPreferences? = null

    val signedInState = MutableStateFlow(false)
    val userIdState = MutableStateFlow<String?>(null)
    val userState = MutableStateFlow<SignedInUser?>(null)

    val isLoggedIn: StateFlow<Boolean> = signedInState.asStateFlow()
    val userId: StateFlow<String?> = userIdState.asStateFlow()
    val userNameFlow: StateFlow<String?> = userState.map { it?.name }
        .stateIn(CoroutineScope(Dispatchers.Unconfined), SharingStarted.Eagerly, null)

    /** Display preferences read by app.core.SingletonProvider (kinds 28 and up): not collapsed, no speed chosen. */
    val episodeDescriptionCollapsedPreference = MutableStateFlow(false)
    val playbackSpeedPreference = MutableStateFlow<String?>(null)

    /** Publishes [user] as signed in and stores it under the keys the start-up restore reads. */
    fun saveSession(user: SignedInUser) {
        prefs?.edit()
            ?.putBoolean("is_signed_in", true)
            ?.putString("user_id", user.id)
            ?.putString("user_name", user.name)
            ?.putString("user_avatar", user.avatarUrl)
            ?.putString("auth_provider", user.provider.name)
            ?.putString("user_profile_json", user.profileJson)
            ?.apply()
        userState.value = user
        userIdState.value = user.id
        signedInState.value = true
    }

    /** Signs out: clears the stored session and publishes signed out. */
    fun clearSession() {
        prefs?.edit()?.clear()?.apply()
        signedInState.value = false
        userIdState.value = null
        userState.value = null
    }
}
