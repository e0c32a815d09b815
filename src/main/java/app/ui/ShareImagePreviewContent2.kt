package app.ui

import android.content.Context
import android.graphics.Bitmap
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

@Composable
internal fun ShareImagePreviewContent2(
    onDismiss: () -> Unit,
    isLoading: Boolean,
    selectedGradientIndex: MutableState<EpisodeSelection>,
    isSaving: MutableState<Boolean>,
    isSharing: MutableState<Set<Int>>,
    imageState: MutableState<Bitmap?>,
    headerTitle: String,
    fallbackTitle: String,
    context: Context,
    selectedBackgroundMode: MutableState<Boolean>,
) {
    Scaffold(
        modifier = Modifier.fillMaxSize(),
        topBar = { ShareImagePreviewTopBar(onDismiss) },
        bottomBar = {
            // Enabled flag, language, selector flag, selected lines, card, title, podcast name.
            ShareImagePreviewContent(
                isLoading,
                selectedGradientIndex,
                isSaving,
                isSharing,
                imageState,
                headerTitle,
                fallbackTitle,
                context
            ).invoke(currentComposer, 0)
        },
        containerColor = Color(0xFF1C1C1E),
        contentWindowInsets = WindowInsets(0, 0, 0, 0)
    ) {
        // imageState goes to both the body and the bottom bar, so they share one bitmap holder;
        // the busy flag reaches only the body.
        ShareImagePreviewBody(
            paddingValues = it,
            isBusy = selectedBackgroundMode,
            imageState = imageState
        )
    }
}
