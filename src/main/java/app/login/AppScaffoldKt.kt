/*
 * Builds the app's top-level Compose shell. AppScaffold owns one AudioPlayerService and collects
 * the now-playing, message-center and player flows. From the current route it works out the
 * chrome: bottom-bar hiding, status and navigation bar icon tint, and an animated background. It
 * then hands all of this state to AppScaffoldContent inside a mini-player inset provider. Playback
 * requests go through onPlayEpisode, which updates NowPlayingStore, starts the player, then opens
 * "playback". The remaining functions draw the five-tab bar and the consent dialog, and broadcast
 * widget refreshes whenever the current episode's identity or artwork changes.
 */
@file:JvmName("AppScaffoldKt")

package app.login

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.DialogProperties
import androidx.core.view.WindowCompat
import androidx.navigation.NavHostController
import androidx.navigation.compose.currentBackStackEntryAsState
import com.alderel.AIPodcast.R
import com.alderel.AIPodcast.data.models.PlaybackHistoryEpisode
import com.alderel.AIPodcast.data.models.TopEpisode
import app.message.MessageCenter
import app.nowplaying.NowPlayingStore
import app.playback2.AudioPlayerService
import app.playback2.OfflineDownloadManager
import app.playback2.OfflineEpisodeService
import app.prefs.AppPreferences
import app.playback2.PlaybackSource
import com.alderel.AIPodcast.data.models.toTopEpisode
import app.ui.components.ProvideMiniPlayerInset
import kotlinx.coroutines.launch

/**
 * The composition's LocalContext must be an Activity, because the cast below throws
 * ClassCastException otherwise. The player, however, is built from the application context.
 */
@Composable
fun AppScaffold(navController: NavHostController) {
    val navBackStackEntry by navController.currentBackStackEntryAsState()
    val currentRoute = navBackStackEntry?.destination?.route
    // rememberSaveable keeps this across configuration changes. Despite its name, it records every
    // non-null route the back stack reaches (see the effect keyed on currentRoute).
    val lastDetailRoute = rememberSaveable { mutableStateOf<String?>(null) }
    val context = LocalContext.current.applicationContext
    // One player instance per AppScaffold composition. The DisposableEffect below releases it when
    // AppScaffold leaves composition, so it must not be reused after that.
    val playerService = remember { AudioPlayerService(context) }
    val activity = LocalContext.current as Activity
    val view = LocalView.current

    OfflineEpisodeService.initialize(context)
    // The download manager receives the same player instance that this scaffold owns and later
    // releases.
    OfflineDownloadManager.initialize(playerService)

    DisposableEffect(Unit) {
        onDispose { playerService.release() }
    }
    LaunchedEffect(currentRoute) {
        currentRoute?.let { lastDetailRoute.value = it }
    }

    val nowPlaying = NowPlayingStore.state.collectAsState()
    val currentEpisode = nowPlaying.value?.episode
    val messageVisible = MessageCenter.isVisible.collectAsState()
    val message = MessageCenter.message.collectAsState()
    val coroutineScope = rememberCoroutineScope()
    val isPlaying = playerService.isPlaying.collectAsState()
    val currentPosition = playerService.currentPosition.collectAsState()
    val isBuffering = playerService.isBuffering.collectAsState()
    val lastPlayedEpisode = playerService.lastPlayedEpisode.collectAsState()
    val lastPlayedPosition = playerService.lastPlayedPosition.collectAsState()
    // Mirrors MessageCenter: it holds the message text only while the message is visible, and null
    // otherwise.
    val globalMessage = remember { mutableStateOf<String?>(null) }
    val showGuide = remember { mutableStateOf(false) }
    val guideImageUrls = remember { mutableStateOf(emptyList<String>()) }
    // Starts at false so the guide begins hidden. The SideEffect copies showGuide into targetState
    // after each successful composition, so any transition driven by this state follows showGuide.
    val guideTransitionState = remember { MutableTransitionState(false) }
    val density = LocalDensity.current
    // Read by ProvideMiniPlayerInset and also handed to AppScaffoldContent. It is forced back to
    // 0.dp whenever no episode is current.
    val miniPlayerHeight = remember { mutableStateOf(0.dp) }
    // Routes on which the bottom bar is hidden
    val fullScreenRoutes = remember {
        // These entries are matched by substring (see isFullScreenRoute). For example,
        // "profile/listening-duration/7" also hides the bar, and so does any route containing
        // "login".
        setOf(
            "share-image-preview",
            "login",
            "subscription",
            "quota-exceeded",
            "profile/listening-duration"
        )
    }
    val hideBottomBar = remember { mutableStateOf(false) }
    // Read once per composition lifetime. When AppPreferences.prefs is null, the flag falls back
    // to false, so the consent dialog state starts as showing.
    val privacyPolicyAccepted = remember {
        mutableStateOf(AppPreferences.prefs?.getBoolean("privacy_policy_accepted", false) ?: false)
    }
    val isShowingPrivacyPolicy = remember { mutableStateOf(!privacyPolicyAccepted.value) }

    LaunchedEffect(messageVisible.value, message.value) {
        globalMessage.value = if (messageVisible.value) message.value else null
    }

    // Remembered so children get a stable lambda. launchSingleTop stops a second copy of a
    // destination being pushed when it is already on top. The launch runs in the scaffold's scope,
    // which is cancelled when AppScaffold leaves composition.
    val onNavigate: (String) -> Unit = remember(navController, coroutineScope, context) {
        { route ->
            coroutineScope.launch {
                navController.navigate(route) { launchSingleTop = true }
            }
        }
    }
    // The order matters for observers. NowPlayingStore gets the episode and source before the
    // player starts, and navigation to the full-screen "playback" route comes last.
    val onPlayEpisode: (TopEpisode, PlaybackSource) -> Unit = remember(playerService, onNavigate) {
        { episode, source ->
            NowPlayingStore.setEpisode(episode, source)
            playerService.play(episode, source)
            onNavigate("playback")
        }
    }

    // Keyed on uuid and both image URLs. The widget is therefore redrawn on an episode switch, on
    // an artwork change, or when the episode becomes null, but not when other episode fields
    // change.
    LaunchedEffect(currentEpisode?.uuid, currentEpisode?.imageUrl, currentEpisode?.podcastImageUrl) {
        updateNowPlayingWidget(context, currentEpisode)
    }
    // Keeps screens from reserving space below their content for a mini player that has nothing to
    // show.
    LaunchedEffect(currentEpisode) {
        if (currentEpisode == null) miniPlayerHeight.value = 0.dp
    }
    val lastPlayed: PlaybackHistoryEpisode? = lastPlayedEpisode.value
    // Runs once per distinct last-played uuid and reads the position at run time. The history-item
    // check afterwards runs even when nothing was restored, and publishes only when the player
    // reports a current history item.
    LaunchedEffect(lastPlayed?.uuid) {
        lastPlayedEpisode.value?.let { playerService.restoreEpisode(it, lastPlayedPosition.value) }
        // The mini player shows the restored episode, as after a play from the history sheet.
        val restored = playerService.currentHistoryItem
        if (restored != null) NowPlayingStore.setEpisode(restored.toTopEpisode(), PlaybackSource.fromRaw(restored.playbackSourceRaw))
    }
    // Drops the loaded guide images once the guide closes, so the next opening starts from an
    // empty list.
    LaunchedEffect(showGuide.value) {
        if (!showGuide.value) guideImageUrls.value = emptyList()
    }
    SideEffect {
        guideTransitionState.targetState = showGuide.value
    }

    // The theme is inferred from background luminance rather than a setting. A near-black
    // background of luminance 0.02 counts as dark, and a white one of 1.0 counts as light.
    val isDarkTheme = MaterialTheme.colorScheme.background.luminance() < 0.5f
    val surfaceColor = MaterialTheme.colorScheme.surface
    LaunchedEffect(currentRoute, isDarkTheme, surfaceColor) {
        val insetsController = WindowCompat.getInsetsController(activity.window, view)
        // Dark status-bar icons appear only on a light theme outside playback. Playback uses the
        // fixed dark background chosen below, so its icons stay light.
        insetsController.isAppearanceLightStatusBars = !isDarkTheme && currentRoute != "playback"
        // Navigation-bar icon tint follows the surface colour, which CompactBottomBar also uses as
        // its container colour.
        insetsController.isAppearanceLightNavigationBars = surfaceColor.luminance() > 0.5f
    }

    // This is substring matching against each entry in fullScreenRoutes. A null route (nothing on
    // the back stack yet) never counts as full screen.
    val isFullScreenRoute = currentRoute != null && fullScreenRoutes.any { currentRoute.contains(it) }
    // Keyed only on currentRoute. That is enough because isFullScreenRoute is derived from
    // currentRoute on every composition.
    LaunchedEffect(currentRoute) {
        hideBottomBar.value = isFullScreenRoute
    }

    // The first matching branch wins. For example, "podcast/follow" takes surface because the
    // "podcast/" test comes before the "follow" test. "topCharts" falls through to surfaceVariant,
    // and an unknown route or null gets background.
    val targetBackground = if (currentRoute == "playback" ||
        currentRoute == "share-image-preview"
    ) {
        Color(0xFF1C1C1E)
    } else if (isSubscriptionRoute(currentRoute) ||
        currentRoute?.contains("search") == true ||
        currentRoute?.contains("podcast-list") == true ||
        currentRoute == "home" ||
        currentRoute?.contains("podcast/") == true ||
        currentRoute == "profile" ||
        currentRoute?.contains("profile/") == true ||
        currentRoute == "settings" ||
        currentRoute?.contains("settings/") == true ||
        currentRoute == "privacy-policy" ||
        currentRoute == "terms-of-service" ||
        currentRoute == "discover" ||
        currentRoute == "discover-search" ||
        currentRoute == "favorites" ||
        currentRoute?.contains("favorites/") == true
    ) {
        MaterialTheme.colorScheme.surface
    } else if (currentRoute == "curated" ||
        currentRoute?.contains("follow") == true ||
        currentRoute?.contains("topCharts") == true
    ) {
        MaterialTheme.colorScheme.surfaceVariant
    } else {
        MaterialTheme.colorScheme.background
    }
    // Background changes fade over 200 ms. The State object itself is passed down, so the animated
    // value is read where it is used.
    val backgroundColor = animateColorAsState(
        targetBackground,
        tween(durationMillis = 200),
        label = "ScaffoldBackgroundColorAnimation"
    )
    // Gives descendants the current mini-player height as an inset.
    ProvideMiniPlayerInset(miniPlayerHeight.value) {
        AppScaffoldContent(
            currentRoute,
            backgroundColor,
            navController,
            lastDetailRoute,
            onPlayEpisode,
            playerService,
            isFullScreenRoute,
            currentEpisode,
            guideTransitionState,
            activity,
            showGuide,
            hideBottomBar,
            isPlaying,
            isBuffering,
            nowPlaying,
            onNavigate,
            density,
            currentPosition,
            miniPlayerHeight,
            guideImageUrls,
            isShowingPrivacyPolicy,
            privacyPolicyAccepted
        )
    }
}

/**
 * Writes the value directly, with no comparison. Compose's default structural policy still skips
 * recomposition when the value is unchanged.
 */
fun setStateValue(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

/**
 * Selection uses exact route equality. Nested routes such as "profile/settings" or "search/abc"
 * therefore leave every tab unselected. navigationBarsPadding keeps the row clear of the system
 * navigation bar.
 */
@Composable
fun CompactBottomBar(currentRoute: String?, onNavigate: (String) -> Unit) {
    val containerColor = MaterialTheme.colorScheme.surface
    androidx.compose.material3.Surface(
        color = containerColor,
        shadowElevation = 0.dp,
        tonalElevation = 0.dp
    ) {
        Column(modifier = Modifier.fillMaxWidth()) {
            Row(
                modifier = Modifier.fillMaxWidth().navigationBarsPadding().padding(horizontal = 16.dp, vertical = 12.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                CompactNavItem(
                    selectedIcon = R.drawable.ic_search_filled,
                    unselectedIcon = R.drawable.ic_search_outlined,
                    label = "搜索",
                    selected = currentRoute == "search",
                    onClick = { onNavigate("search") }
                )

                CompactNavItem(
                    selectedIcon = R.drawable.ic_curated_filled,
                    unselectedIcon = R.drawable.ic_curated_outlined,
                    label = "精选",
                    selected = currentRoute == "curated",
                    onClick = { onNavigate("curated") }
                )

                CompactNavItem(
                    selectedIcon = R.drawable.ic_top_charts_filled,
                    unselectedIcon = R.drawable.ic_top_charts_outlined,
                    label = "排行",
                    selected = currentRoute == "topCharts",
                    onClick = { onNavigate("topCharts") }
                )

                CompactNavItem(
                    selectedIcon = R.drawable.ic_profile_filled,
                    unselectedIcon = R.drawable.ic_profile_outlined,
                    label = "我的",
                    selected = currentRoute == "profile",
                    onClick = { onNavigate("profile") }
                )

                CompactNavItem(
                    selectedIcon = R.drawable.ic_follow_filled,
                    unselectedIcon = R.drawable.ic_follow_outlined,
                    label = "推荐",
                    selected = currentRoute == "follow",
                    onClick = { onNavigate("follow") }
                )
            }
        }
    }
}

/**
 * weight(1f) splits the row width equally among the items. The clickable has its own interaction
 * source and a null indication, so taps show no ripple. The icon is drawn only when both drawable
 * ids are non-null; the label is always drawn.
 */
@Composable
fun RowScope.CompactNavItem(
    selected: Boolean,
    label: String,
    selectedIcon: Int?,
    unselectedIcon: Int?,
    onClick: () -> Unit
) {
    val color = if (selected) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurfaceVariant
    Column(
        modifier = Modifier.weight(1f).fillMaxWidth().height(56.dp).clickable(
            interactionSource = remember { MutableInteractionSource() },
            indication = null
        ) { onClick() },
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        if (selectedIcon != null && unselectedIcon != null) {
            Icon(
                painter = painterResource(id = if (selected) selectedIcon else unselectedIcon),
                contentDescription = label,
                modifier = Modifier.size(24.dp),
                tint = color
            )
        }
        // An 11sp font with an equal 11sp line height, plus a -0.5dp upward shift, keeps the label
        // tight under the 24dp icon inside the fixed 56dp column.
        Text(
            text = label,
            style = MaterialTheme.typography.labelSmall.copy(
                fontSize = 11.sp,
                fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Normal,
                lineHeight = 11.sp
            ),
            color = color,
            modifier = Modifier.offset(y = (-0.5).dp)
        )
    }
}

/**
 * Back presses and outside taps are disabled, and onDismissRequest does nothing, so the dialog
 * closes only through the caller reacting to onConfirm or onDismiss. The coloured titles in the
 * sentence are styling only; the TextButtons below carry the link clicks.
 */
@Composable
fun PrivacyPolicyDialog(
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
    onUserAgreement: () -> Unit,
    onPrivacyPolicy: () -> Unit
) {
    val annotatedText = buildAnnotatedString {
        append("请您阅读并充分理解")
        withStyle(SpanStyle(color = MaterialTheme.colorScheme.primary)) {
            append("《用户协议》")
        }
        append("和")
        withStyle(SpanStyle(color = MaterialTheme.colorScheme.primary)) {
            append("《隐私政策》")
        }
        append("的全部内容。")
    }

    AlertDialog(
        onDismissRequest = { },
        title = {
            Text(
                text = "欢迎使用 AI 播客",
                color = MaterialTheme.colorScheme.onSurface,
                fontWeight = FontWeight.Bold
            )
        },
        text = {
            Column {
                Text(annotatedText)
                Row {
                    TextButton(onClick = onUserAgreement) {
                        Text("《用户协议》")
                    }
                    TextButton(onClick = onPrivacyPolicy) {
                        Text("《隐私政策》")
                    }
                }
            }
        },
        confirmButton = {
            TextButton(onClick = onConfirm) {
                Text("同意")
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) {
                Text("不同意")
            }
        },
        properties = DialogProperties(
            dismissOnBackPress = false,
            dismissOnClickOutside = false
        )
    )
}

/**
 * Asks this app's home-screen widgets, where any are placed, to redraw for the now-playing
 * [episode]; each provider reads the now-playing episode itself when it updates.
 */
fun updateNowPlayingWidget(context: Context, episode: TopEpisode?) {
    // Returns without doing anything when no AppWidgetManager is available.
    val manager = AppWidgetManager.getInstance(context) ?: return
    for (info in manager.installedProviders) {
        // Skips providers from other packages, so only this app's widget receivers are targeted.
        if (info.provider.packageName != context.packageName) continue
        val ids = manager.getAppWidgetIds(info.provider)
        // Providers with no widget placed on the home screen get no broadcast.
        if (ids.isEmpty()) continue
        // Setting the component makes the broadcast explicit, so only that provider receives the
        // update for exactly its placed ids.
        context.sendBroadcast(
            Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .setComponent(info.provider)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids)
        )
    }
}
