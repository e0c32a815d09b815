/*
 * Renders a small circular follow toggle for one podcast and asks for confirmation before
 * unfollowing. PodcastQuickFollowButton reads the signed-in user and the follow list, loading flag
 * and error from shared stores. It layers local optimistic state on top, so the icon flips as soon
 * as the user taps. A tap resolves the podcast through buildSelectionTaskState and passes the
 * result to onQueryChanged, while a LaunchedEffect watches the store's loading and error flags to
 * settle or roll back that state. FollowIconButton only draws the spinner, check mark or plus sign
 * from the values it is given.
 */
@file:JvmName("PodcastQuickFollowButtonKt")

package app.ui.components

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.stateDescription
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.account.AppStores
import app.compose.theme.brandColor
import app.follow2.FollowManager
import app.podcast.repository.PodcastRepository
import com.alderel.AIPodcast.data.models.Podcast
import kotlinx.coroutines.launch

@Composable
fun PodcastQuickFollowButton(
    podcast: Podcast,
    modifier: Modifier = Modifier,
    collectable: FollowButtonStyle = FollowButtonStyle.Icon,
    onNavigateLogin: () -> Unit,
    onNameResolved: (String) -> Unit,
    onQueryChanged: (Podcast) -> Unit
) {
    // These four values are collected from shared flows, so a change made by any other screen
    // recomposes this button.
    val currentUser by AppStores.userState.collectAsState()
    val follows by FollowManager.follows.collectAsState()
    val followLoading by FollowManager.loading.collectAsState()
    val followError by FollowManager.error.collectAsState()
    val repository = remember { PodcastRepository() }
    val scope = rememberCoroutineScope()
    // These three values are keyed on podcast.uuid, so reusing the composable for another podcast
    // resets them to null, null and false instead of carrying over a half-finished request.
    var pending by remember(podcast.uuid) { mutableStateOf<Boolean?>(null) }
    var optimistic by remember(podcast.uuid) { mutableStateOf<Boolean?>(null) }
    var showConfirm by remember(podcast.uuid) { mutableStateOf(false) }
    val followedItem = remember(podcast.uuid, follows) {
        follows.find { it.taddyPodcastId == podcast.uuid }?.toPodcast()
    }
    // The optimistic value wins whenever it is set. With optimistic null, no matching entry in
    // follows and the uuid present in followedPodcastIds, followed is true. Right after a follow
    // tap, it is true whatever the stores say.
    val followed = optimistic
        ?: (followedItem != null || FollowManager.followedPodcastIds.contains(podcast.uuid))
    // The spinner shows only when this button started a request and FollowManager reports loading.
    // A request started elsewhere leaves this button idle.
    val loading = pending != null && followLoading
    // In PlusHiddenWhenFollowing style the button disappears once the podcast is followed.
    val shouldShow = collectable != FollowButtonStyle.PlusHiddenWhenFollowing || !followed || loading
    // This effect reruns whenever the store's loading or error value changes. It acts only once a
    // request from this button exists and the store has stopped loading.
    LaunchedEffect(followLoading, followError) {
        if (pending == null || followLoading) {
            return@LaunchedEffect
        }
        // The error is copied into a local value so the null check smart-casts it to String.
        val error = followError
        if (error != null) {
            // On failure, dropping the optimistic value falls back to the stored follow state, and
            // the error text goes to onNameResolved.
            optimistic = null
            onNameResolved(error)
        }
        // The pending request is cleared on success too, so the spinner stops. The optimistic
        // value stays until the keys change or an error arrives.
        pending = null
    }
    if (showConfirm) {
        AlertDialog(
            onDismissRequest = { showConfirm = false },
            confirmButton = {
                TextButton(
                    onClick = {
                        showConfirm = false
                        pending = false
                        optimistic = false
                        scope.launch {
                            // The stored follow entry is preferred over the incoming podcast, and
                            // either one still passes through the detail lookup.
                            onQueryChanged(buildSelectionTaskState(repository, followedItem ?: podcast))
                        }
                    },
                    enabled = !followLoading,
                ) {
                    Text(
                        text = "取消订阅",
                        color = Color(0xFFE25555),
                        fontWeight = FontWeight.SemiBold,
                    )
                }
            },
            dismissButton = {
                TextButton(
                    onClick = { showConfirm = false },
                ) {
                    Text(
                        text = "保留订阅",
                        color = MaterialTheme.colorScheme.brandColor,
                        fontWeight = FontWeight.SemiBold,
                    )
                }
            },
            title = {
                Text(
                    text = "取消订阅这个播客？",
                    fontWeight = FontWeight.Bold,
                )
            },
            text = {
                Text(
                    text = "取消后首页时间线将不再展示这个播客，你可以之后重新订阅。",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            },
        )
    }
    // The when covers every FollowButtonStyle, so a new style needs its own sizes here.
    val size = when (collectable) {
        // The when covers both styles: the standard icon style uses a 28 dp circle.
        FollowButtonStyle.Icon -> PodcastQuickFollowButtonMetrics(
            /* plusFontSize = */ 15L,
            /* buttonSize = */ 28f,
            /* iconSize = */ 16f,
            /* progressSize = */ 17f,
        )

        // The hidden-when-following style uses a smaller 24 dp circle with a proportionally
        // smaller check mark and spinner.
        FollowButtonStyle.PlusHiddenWhenFollowing -> PodcastQuickFollowButtonMetrics(
            /* plusFontSize = */ 15L,
            /* buttonSize = */ 24f,
            /* iconSize = */ 14f,
            /* progressSize = */ 15f,
        )
    }
    val followButtonColor = MaterialTheme.colorScheme.brandColor
    AnimatedVisibility(
        visible = shouldShow
    ) {
        FollowIconButton(
            followed = followed,
            loading = loading,
            metrics = size,
            tint = followButtonColor,
            modifier = modifier,
            onClick = {
                when {
                    // A signed-out user goes to login first. While any follow request is loading,
                    // taps do nothing. A followed podcast opens the dialog instead of unfollowing
                    // at once.
                    currentUser == null -> onNavigateLogin()
                    followLoading -> Unit
                    followed -> showConfirm = true
                    else -> {
                        // Both flags are set before the coroutine starts, so the check mark and
                        // spinner appear without waiting for the lookup.
                        pending = true
                        optimistic = true
                        scope.launch {
                            onQueryChanged(buildSelectionTaskState(repository, podcast))
                        }
                    }
                }
            }
        )
    }
}

@Composable
@JvmName("FollowIconButton")
fun FollowIconButton(
    followed: Boolean,
    loading: Boolean,
    metrics: PodcastQuickFollowButtonMetrics,
    tint: Color,
    modifier: Modifier,
    onClick: () -> Unit
) {
    // The clip runs before the background and the click handler, so both the fill and the touch
    // ripple stay inside the circle. Clicks are disabled while loading.
    Box(
        modifier = modifier
            .size(metrics.buttonSize.dp)
            .clip(CircleShape)
            .background(MaterialTheme.colorScheme.surfaceVariant)
            .clickable(
                enabled = !loading,
                onClick = onClick
            )
            .semantics {
                // Accessibility services read this state string, since the check icon itself has
                // no content description.
                stateDescription = if (followed) "已收藏" else "未收藏"
            },
        contentAlignment = Alignment.Center
    ) {
        if (loading) {
            CircularProgressIndicator(
                modifier = Modifier.size(metrics.progressSize.dp),
                color = MaterialTheme.colorScheme.brandColor,
                strokeWidth = 2.dp
            )
        } else {
            if (followed) {
                Icon(
                    imageVector = Icons.Filled.Check,
                    contentDescription = null,
                    modifier = Modifier.size(metrics.iconSize.dp),
                    tint = tint
                )
            } else {
                // The font size is converted from Long to Int, so 15L becomes 15.sp. Line height
                // matches it to keep the plus sign centered in the circle.
                Text(
                    text = "+",
                    color = tint,
                    fontSize = metrics.plusFontSize.toInt().sp,
                    fontWeight = FontWeight.ExtraBold,
                    lineHeight = metrics.plusFontSize.toInt().sp
                )
            }
        }
    }
}

// Loads full podcast details when RSS info is missing; keeps the given podcast if the lookup fails.
suspend fun buildSelectionTaskState(
    appState: PodcastRepository,
    player: Podcast
): Podcast {
    // The podcast is returned as is only when both rssUrl and rssOwnerName are non-blank.
    // Otherwise the repository is asked for details, and a failed result falls back to the given
    // podcast.
    return if (!player.rssUrl.isNullOrBlank() && !player.rssOwnerName.isNullOrBlank()) {
        player
    } else {
        appState.getPodcastDetails(player.uuid)
            .getOrElse { player }
    }
}
