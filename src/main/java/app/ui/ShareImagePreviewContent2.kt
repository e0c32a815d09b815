package app.ui

import android.content.Context
import android.graphics.Bitmap
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import app.ui.compose.ScreenContentLambda3
import app.ui.components.ScreenSlotLambda

@Composable
private fun ShareImagePreviewContent2(
    onDismiss: () -> Unit,
    isLoading: Boolean,
    selectedGradientIndex: MutableState<Int>,
    isSaving: MutableState<Boolean>,
    isSharing: MutableState<Boolean>,
    imageState: MutableState<Bitmap?>,
    headerTitle: String,
    fallbackTitle: String,
    context: Context,
    selectedBackgroundMode: MutableState<Int>,
    selectedLayout: MutableState<Int>,
    selectedFontStyle: MutableState<Int>
) {
    Scaffold(
        modifier = Modifier.fillMaxSize(),
        topBar = { ScreenSlotLambda(onBack = onDismiss) },
        bottomBar = {
            ShareImagePreviewContent(
                isLoading = isLoading,
                selectedGradientIndex = selectedGradientIndex,
                isSaving = isSaving,
                isSharing = isSharing,
                imageState = imageState,
                headerTitle = headerTitle,
                fallbackTitle = fallbackTitle,
                context = context
            )
        },
        containerColor = Color(0xFF1C1C1E),
        contentWindowInsets = WindowInsets(0, 0, 0, 0)
    ) {
        // imageState goes to both the body and the bottom bar, so they share one bitmap holder;
        // the background, layout and font choices reach only the body.
        ScreenContentLambda3(
            paddingValues = it,
            selectedBackgroundMode = selectedBackgroundMode,
            selectedLayout = selectedLayout,
            imageState = imageState,
            selectedFontStyle = selectedFontStyle
        )
    }
}
