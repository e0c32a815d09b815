/*
 * Two small composables for list screens: a translation slot inside a row that keeps a fixed width
 * while its content switches between a spinner, a label or nothing, and a list footer that picks
 * an end-of-data notice or a load-more button from one flag.
 */
package app.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.alderel.AIPodcast.data.models.AudioLanguage
import app.login.NoMoreDataFooter
import app.login.RecommendedCuratedLibraryFooterButton
import app.ui.podcast.EpisodesTranslationUiState

@Composable fun RowScope.translationAction(
  uiState: EpisodesTranslationUiState,
  hasTranslation: Boolean
) {
  val bodyLarge = MaterialTheme.typography.bodyLarge
  Box(
    modifier = Modifier.widthIn(min = 34.dp),
    contentAlignment = Alignment.Center
  ) {
    // Both labels are drawn fully transparent so the Box takes the size of the wider one (and at
    // least 34dp), keeping the row steady when the visible content changes.
    Text(text = "原文", style = bodyLarge, modifier = Modifier.alpha(0f))
    Text(text = "翻译", style = bodyLarge, modifier = Modifier.alpha(0f))
    // Translating wins over hasTranslation; when neither holds, only the invisible placeholders
    // remain and the width stays reserved.
    when {
      uiState.isTranslating -> CircularProgressIndicator(
        modifier = Modifier.size(16.dp),
        strokeWidth = 2.dp
      )
      hasTranslation -> Text(text = if (uiState.isTranslated) "原文" else "翻译", style = MaterialTheme.typography.bodyLarge)
      else -> Unit
    }
  }
}

@Composable fun LazyItemScope.footer(
  loadCompleted: Boolean,
  onLoadMore: () -> Unit
) {
  if (loadCompleted) NoMoreDataFooter() else RecommendedCuratedLibraryFooterButton(onLoadMore)
}
