/*
 * Three private composable bodies, each a Function2<Composer, Int, Unit> whose invoke passes a
 * composable block to runContent, which runs it on the given composer with 0 as the changed flags.
 * The first draws a saved-episode row: artwork or a placeholder, the podcast and episode names,
 * and a more button with a dropdown. The second draws a full-width bar holding a leading or
 * trailing icon button, picked by deviceType and disabled. The third draws a tappable title and
 * subtitle that are dimmed when disabled. The MutableState values are supplied by the caller, read
 * during composition and written from click handlers, so each write recomposes the code that reads
 * them.
 */
package app.ui.profile

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import app.login.DeviceType
import app.login.ScreenLambdas
import app.login.clipRounded
import app.ui.OnboardingAction
import app.ui.SectionContent
import app.ui.components.CardMoreButton
import app.ui.components.StableAsyncImage
import app.ui.podcast.NavigationClickAction
import com.alderel.AIPodcast.R
import com.alderel.AIPodcast.data.models.SavedEpisode
import kotlinx.coroutines.Job

/**
 * Episode row; state is the dropdown's expanded flag, and the same object is also handed to
 * SectionContent along with disabled and onClick.
 */
private class ComposableContentLambda(
    val episode: SavedEpisode,
    val disabled: Boolean,
    val state: MutableState<Boolean>,
    val onClick: () -> Unit
) : Function2<Composer, Int, Unit> {

    /**
     * The incoming changed mask is not forwarded; runContent always passes 0.
     */
    override fun invoke(composer: Composer, changed: Int) = composer.runContent {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 14.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.Top
        ) {
            // isNullOrBlank sends both null and whitespace-only URLs, such as " ", to the
            // placeholder, so StableAsyncImage only gets a non-blank url.
            if (!episode.imageUrl.isNullOrBlank()) {
                StableAsyncImage(
                    url = episode.imageUrl,
                    contentDescription = null,
                    modifier = Modifier
                        .size(64.dp)
                        .clipRounded(6f)
                        .background(MaterialTheme.colorScheme.surface),
                    contentScale = ContentScale.Crop
                )
            } else {
                // The placeholder copies the image's 64dp size, 6f rounding and surface
                // background, so the row keeps the same height and shape with or without artwork.
                Box(
                    modifier = Modifier
                        .size(64.dp)
                        .clipRounded(6f)
                        .background(MaterialTheme.colorScheme.surface),
                    contentAlignment = Alignment.Center
                ) {
                    Image(
                        painter = painterResource(id = R.drawable.wave600),
                        contentDescription = null,
                        modifier = Modifier.size(24.dp)
                    )
                }
            }
            // weight(1f) gives the text column whatever width remains after the 64dp artwork, the
            // two 12dp gaps and the more button, so long names are cut at maxLines instead of
            // pushing the button out of the row.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(6.dp),
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = episode.podcastName,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    maxLines = 1,
                    style = MaterialTheme.typography.bodySmall,
                )
                Text(
                    text = episode.episodeName,
                    color = MaterialTheme.colorScheme.onSurface,
                    maxLines = 2,
                    style = MaterialTheme.typography.bodyMedium.copy(
                        fontWeight = FontWeight.SemiBold
                    ),
                )
            }
            // More button with its dropdown menu
            Box(modifier = Modifier, contentAlignment = Alignment.TopStart) {
                // Tapping only sets the flag to true; with disabled true the button is not
                // enabled, so it cannot open the menu.
                CardMoreButton(
                    onClick = { state.value = true },
                    enabled = !disabled
                )
                // Visibility follows state.value directly, and any dismiss request resets it to
                // false so the next tap opens the menu again.
                DropdownMenu(
                    expanded = state.value,
                    onDismissRequest = { state.value = false },
                    content = SectionContent(disabled, onClick, state)
                )
            }
        }
    }
}

/**
 * Header bar; scope holds a nullable Job that is passed, together with deviceType, to
 * OnboardingAction.
 */
private class ComposableContentLambda1(
    val disabled: Boolean,
    val deviceType: MutableState<DeviceType>,
    val navController: NavHostController,
    val scope: MutableState<Job?>
) : Function2<Composer, Int, Unit> {

    override fun invoke(composer: Composer, changed: Int) = composer.runContent {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 10.dp),
            contentAlignment = Alignment.TopStart
        ) {
            // Leading button, shown on the phone step
            if (deviceType.value == DeviceType.PHONE && !disabled) {
                // Align CenterStart places this button at the left edge of the full-width box.
                IconButton(
                    onClick = OnboardingAction(scope, deviceType, 2) as () -> Unit,
                    modifier = Modifier.align(Alignment.CenterStart),
                    content = ScreenLambdas.homeLambda as @Composable () -> Unit
                )
            }

            // Trailing button, shown on the main step
            if (deviceType.value == DeviceType.MAIN || disabled) {
                // The two conditions never both hold: with disabled true only this button shows,
                // whatever the device type; PHONE and enabled shows only the leading one; any type
                // other than PHONE or MAIN while enabled shows neither.
                IconButton(
                    onClick = NavigationClickAction(navController, 27),
                    modifier = Modifier.align(Alignment.CenterEnd),
                    content = ScreenLambdas.settingsLambda as @Composable () -> Unit
                )
            }
        }
    }
}

/**
 * Tappable text block: action runs on click unless disabled.
 */
private class ComposableContentLambda2(
    val disabled: Boolean,
    val action: () -> Unit,
    val title: String,
    val subtitle: String
) : Function2<Composer, Int, Unit> {

    override fun invoke(composer: Composer, changed: Int) = composer.runContent {
        // clickable comes before padding, so the padded area is part of the touch target; enabled
        // = !disabled makes taps do nothing while disabled.
        Box(
            modifier = Modifier
                .clickable(enabled = !disabled) { action() }
                .padding(horizontal = 8.dp, vertical = 10.dp),
            contentAlignment = Alignment.TopStart
        ) {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = title,
                    color = if (!disabled) {
                        MaterialTheme.colorScheme.onSurface
                    } else {
                        // Alpha 0.5 dims the title to half opacity to show the disabled state; the
                        // subtitle below does the same.
                        MaterialTheme.colorScheme.onSurface.copy(alpha = 0.5f)
                    },
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.labelLarge,
                )
                Text(
                    text = subtitle,
                    color = if (!disabled) {
                        MaterialTheme.colorScheme.onSurfaceVariant
                    } else {
                        MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.5f)
                    },
                    style = MaterialTheme.typography.bodySmall,
                )
            }
        }
    }
}

/** Runs composable [content] on this composer; a composable lambda compiles to a (Composer, Int) function. */
@Suppress("UNCHECKED_CAST")
private fun Composer.runContent(content: @Composable () -> Unit) {
    (content as (Composer, Int) -> Unit).invoke(this, 0)
}
