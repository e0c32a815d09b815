/*
 * Implements one three-argument function object whose body is picked by kind, covering plain
 * callbacks (delivering an error, releasing a mutex, closing a resource) and composable content
 * blocks for several screens. The callback kinds read only the payload and, for kind 0, the first
 * argument. The composable kinds ignore the first argument and need the Composer as the second and
 * the Int change flags as the third. Each composable body asks shouldExecute whether to run, wraps
 * its work in optional trace events, emits UI through runContent, and otherwise calls
 * skipToGroupEnd. Every body returns Unit, and a payload or argument of the wrong type fails with
 * ClassCastException at its cast.
 */
@file:OptIn(androidx.compose.runtime.InternalComposeApi::class)

package app.common.coroutines

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.GraphicEq
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.alderel.AIPodcast.data.models.AudioLanguage
import app.ui.components.StableAsyncImage
import app.ui.follow.FollowUiState
import app.login.clipRounded
import app.playlist.PlaylistSelectorArgs
import app.ui.podcast.TranslationContentUiState
import app.ui.search.SectionHeader
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.sync.Mutex
import kotlin.Unit
import kotlin.jvm.functions.Function3

/** Several lambda bodies in one class; [kind] selects the body and [payload] is its captured value. */
class ContentLambda(
  @JvmField val payload: Any?,
  @JvmField val kind: Int,
) : Function3<Any?, Any?, Any?, Any?> {

  /**
   * Builds the kind-2 body with the lock as its payload, so invoking the object later releases
   * that lock.
   */
  constructor(lock: Mutex, waiter: CancellableContinuation<*>) : this(lock, 2)

  /**
   * Dispatches on kind, and each branch first casts payload to the type its body needs, so a
   * payload built for another kind fails at that cast rather than partway through the body.
   */
  @Suppress("UNCHECKED_CAST")
  override fun invoke(arg0: Any?, arg1: Any?, arg2: Any?): Any? {
    return when (kind) {
      0 -> {
        val errorHandler = payload as (Throwable) -> Unit
        // Only arg0 is read here; it must be a Throwable and is passed straight to the handler
        // held in payload.
        val e = arg0 as Throwable
        errorHandler.invoke(e)
        Unit
      }
      1 -> {
        val uiState = payload as FollowUiState
        val composer = arg1 as Composer
        val changed = arg2 as Int
        // The first argument to shouldExecute is whether the masked change bits differ from 16,
        // and the second is the low bit. For changed = 16, 16 and 0x11 is 16, giving false and 0,
        // so the body may be skipped. For changed = 17 the mask gives 17, so the call gets true
        // and 1.
        if (composer.shouldExecute(changed and 0x00000011 != 16, changed and 0x00000001)) {
          if (isTraceInProgress()) {
              // Tracing is recorded only while isTraceInProgress is true, and the matching
              // traceEventEnd below checks the same flag.
              traceEventStart(
                -129692337,
                changed,
                -1,
                "com.example.AIPodcast.ui.follow.RecentEpisodesPage.<anonymous>.<anonymous>.<anonymous> (FollowScreen.kt:520)")
          }
          // runContent hands the inner composable this composer with change flags of 0.
          composer.runContent {
            // orEmpty turns a null error title into an empty string, so the Text is still emitted,
            // just blank.
            Text(
              uiState.recentEpisodeTitleError.orEmpty(),
              modifier = Modifier.padding(horizontal = 20.dp),
              color = MaterialTheme.colorScheme.error,
              style = MaterialTheme.typography.bodySmall,
            )
          }
          if (isTraceInProgress()) {
              traceEventEnd()
          }
        } else {
          // When skipping, skipToGroupEnd keeps the slots from the previous run, so the earlier
          // output stays on screen.
          composer.skipToGroupEnd()
        }
        Unit
      }
      2 -> {
        // kotlinx Mutex.unlock throws IllegalStateException if the lock is not held, so this body
        // must run only after a matching lock.
        val lock = payload as Mutex
        // Unlocks without naming an owner. All three arguments are ignored.
        lock.unlock(null)
        Unit
      }
      3 -> {
        // Calls close on the payload and ignores all three arguments; it closes again on every
        // invocation of this object.
        val job = payload as AutoCloseable
        job.close()
        Unit
      }
      4 -> {
        // The brush fills the full-width band behind the content, with 14 dp of vertical padding
        // inside it.
        val heroGradient = payload as Brush
        val composer = arg1 as Composer
        val changed = arg2 as Int
        if (composer.shouldExecute(changed and 0x00000011 != 0x00000010, changed and 0x00000001)) {
          if (isTraceInProgress()) {
              traceEventStart(
                1006204549,
                changed,
                -1,
                "com.example.AIPodcast.ui.playback.SubtitleExportShareDialog.<anonymous>.<anonymous>.<anonymous>.<anonymous> (FullScreenSubtitleComponents.kt:1180)")
          }
          composer.runContent {
            Box(
              modifier =
                Modifier.fillMaxWidth()
                  .background(brush = heroGradient)
                  .padding(vertical = 14.dp),
              contentAlignment = Alignment.Center,
            )
            {
              // Icon and label sit on one vertically centered row: a 20 dp icon, an 8 dp gap, then
              // semibold white text.
              Row(
                verticalAlignment = Alignment.CenterVertically,
              )
              {
                Icon(
                  Icons.Default.Share,
                  contentDescription = null,
                  modifier = Modifier.size(20.dp),
                  tint = Color.White,
                )
                Spacer(modifier = Modifier.width(8.dp))
                Text(
                  text = "发送给其他应用",
                  color = Color.White,
                  fontWeight = FontWeight.SemiBold,
                )
              }
            }
          }
          if (isTraceInProgress()) {
              traceEventEnd()
          }
        } else {
          composer.skipToGroupEnd()
        }
        Unit
      }
      5 -> {
        val currentAudioLanguage = payload as AudioLanguage
        val composer = arg1 as Composer
        val changed = arg2 as Int
        if (composer.shouldExecute(changed and 0x00000011 != 16, changed and 0x00000001)) {
        if (isTraceInProgress()) {
            traceEventStart(
              803631614,
              changed,
              -1,
              "com.example.AIPodcast.ui.playback.FullScreenSubtitleScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (FullScreenSubtitleComponents.kt:281)")
        }
        composer.runContent {
          // A single color, onSurface at 85 percent alpha, tints both the icon and the label so
          // they match.
          val surfaceColor = MaterialTheme.colorScheme.onSurface.copy(alpha = .85f)
          Icon(
            Icons.Default.GraphicEq,
            contentDescription = null,
            modifier = Modifier.size(18.dp),
            tint = surfaceColor,
          )
          Spacer(Modifier.width(4.dp))
          // AudioLanguage.ORIGINAL selects the first label, and any other value selects the
          // second.
          val statusText =
            if (currentAudioLanguage == AudioLanguage.ORIGINAL) "播放中文"
            else "播放原文"
          Text(
            text = statusText,
            style =
              MaterialTheme.typography.labelMedium.copy(
                color = surfaceColor,
                fontWeight = FontWeight.Medium,
              )
          )
        }
        if (isTraceInProgress()) {
            traceEventEnd()
        }
        } else {
          composer.skipToGroupEnd()
        }
        Unit
      }
      6 -> {
        val data = payload as PlaylistSelectorArgs
        val composer = arg1 as Composer
        val changed = arg2 as Int
        if (composer.shouldExecute(changed and 0x00000011 != 0x00000010, changed and 0x00000001)) {
          if (isTraceInProgress()) {
              traceEventStart(
                -1905300615,
                changed,
                -1,
                "com.example.AIPodcast.ui.playlist.EpisodeSummaryCard.<anonymous> (PlaylistSelectorScreen.kt:378)")
          }
          composer.runContent {
            Row(
              verticalAlignment = Alignment.CenterVertically,
              modifier = Modifier.fillMaxWidth().padding(16.dp),
            )
            {
              // The episode image comes first; when episode.imageUrl is null, the podcast image
              // URL is used instead.
              StableAsyncImage(
                data.episode.imageUrl ?: data.podcastImageUrl,
                null,
                clipRounded(Modifier.size(64.dp), 12f)
                  .border(1.dp, MaterialTheme.colorScheme.outline, RoundedCornerShape(12.dp)),
              )
              Spacer(Modifier.width(16.dp))
              // weight(1f) gives the text column the row width left after 16 dp of padding on each
              // side, the 64 dp image and the 16 dp spacer.
              Column(
                modifier = Modifier.weight(1f),
                horizontalAlignment = Alignment.Start,
                verticalArrangement = Arrangement.Top,
              )
              {
                Text(
                  text = data.episode.name,
                  style = MaterialTheme.typography.titleSmall,
                  maxLines = 2,
                )
                Text(
                  text = data.podcastName,
                  style = MaterialTheme.typography.bodySmall,
                  color = MaterialTheme.colorScheme.onSurfaceVariant,
                  maxLines = 1,
                )
              }
            }
          }
          if (isTraceInProgress()) {
              traceEventEnd()
          }
        } else {
          composer.skipToGroupEnd()
        }
        Unit
      }
      7 -> {
        val translationState = payload as TranslationContentUiState
        val composer = arg1 as Composer
        val changed = arg2 as Int
        if (composer.shouldExecute(changed and 0x00000011 != 0x00000010, changed and 0x00000001)) {
          if (isTraceInProgress()) {
              traceEventStart(
                135299311,
                changed,
                -1,
                "com.example.AIPodcast.ui.podcast.PodcastDescriptionSheetContent.TranslateButton.<anonymous>.<anonymous> (PodcastDetailScreen.kt:911)")
          }
          // Each branch opens a replace group with its own key, so switching between the spinner
          // and the label replaces the previous content instead of reusing its slots.
          if (translationState.isTranslating) {
            composer.startReplaceGroup(2022509751)
            composer.runContent {
              // While translating, only an 18 dp spinner with a 2 dp stroke is shown, with no
              // text.
              CircularProgressIndicator(modifier = Modifier.size(18.dp), strokeWidth = 2.dp)
            }
            composer.endReplaceGroup()
          } else {
            composer.startReplaceGroup(2022728673)
            // The first label shows unless a translation is both flagged and non-blank. For
            // example, isTranslated = true with translatedText = "  " still gives the first label,
            // because isNullOrBlank is true.
            val translateText =
              if (
                !translationState.isTranslated ||
                translationState.translatedText.isNullOrBlank()
              )
                "翻译"
              else "原文"
            composer.runContent {
              Text(
                text = translateText,
                color = MaterialTheme.colorScheme.onSurface,
                style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.SemiBold),
              )
            }
            // endReplaceGroup must close the group opened in the same branch before the trace end
            // runs, keeping the group nesting balanced.
            composer.endReplaceGroup()
          }
          if (isTraceInProgress()) {
              traceEventEnd()
          }
        } else {
          composer.skipToGroupEnd()
        }
        Unit
      }
      else -> {
        // Any kind outside 0 to 7 lands here and expects the payload to be a List.
        val uiState = payload as List<Any?>
        val composer = arg1 as Composer
        val changed = arg2 as Int
        if (composer.shouldExecute(changed and 0x00000011 != 16, changed and 0x00000001)) {
        if (isTraceInProgress()) {
            traceEventStart(
              1735292803,
              changed,
              -1,
              "com.example.AIPodcast.ui.search.ResultsList.<anonymous>.<anonymous>.<anonymous> (SearchScreen.kt:315)")
        }
        composer.runContent {
          SectionHeader(
            title = "单集",
            modifier =
              Modifier.padding(top = if (uiState.isNotEmpty()) 20.dp else 0.dp, bottom = 12.dp),
          )
        }
        if (isTraceInProgress()) {
            traceEventEnd()
        }
        } else {
          // As in the other composable kinds, a skip leaves the previously emitted header in
          // place.
          composer.skipToGroupEnd()
        }
        Unit
      }
    }
  }

  /** Runs composable [content] on this composer; a composable lambda compiles to a (Composer, Int) function. */
  @Suppress("UNCHECKED_CAST")
  private fun Composer.runContent(content: @Composable () -> Unit) {
    (content as (Composer, Int) -> Unit).invoke(this, 0)
  }
}
