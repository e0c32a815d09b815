package app.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import coil3.compose.AsyncImage
import coil3.compose.AsyncImagePainter
import coil3.request.ImageRequest

/** Kotlin entry to [StableAsyncImage.render]: a cover image cached under its normalised url. */
@Composable
fun StableAsyncImage(
    url: String?,
    contentDescription: String?,
    modifier: Modifier = Modifier,
    contentScale: ContentScale = ContentScale.Fit,
    onState: ((AsyncImagePainter.State) -> Unit)? = null,
) {
    // 0x1c0 marks placeholder, error and fallback painters as defaulted.
    StableAsyncImage.render(url, contentDescription, modifier, contentScale, Alignment.Center, onState, null, null, null, currentComposer, 0, 0x1c0)
}

/** Coil's AsyncImage for [StableAsyncImage.render], which can't name its mangled JVM name. */
@Composable
fun asyncImage(
    request: ImageRequest,
    contentDescription: String?,
    modifier: Modifier,
    placeholder: Painter?,
    error: Painter?,
    fallback: Painter?,
    onState: ((AsyncImagePainter.State) -> Unit)?,
    alignment: Alignment,
    contentScale: ContentScale,
) {
    AsyncImage(
        model = request,
        contentDescription = contentDescription,
        modifier = modifier,
        placeholder = placeholder,
        error = error,
        fallback = fallback,
        onLoading = onState,
        onSuccess = onState,
        onError = onState,
        alignment = alignment,
        contentScale = contentScale,
    )
}
