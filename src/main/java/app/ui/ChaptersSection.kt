/*
 * Renders the chapter list as a card. It finds the chapter whose time range holds the current
 * playback time, then passes that index, the scroll state and the row-layout map to
 * ScrollToItemEffect and ChaptersCardContent. ChaptersSectionWithLivePlaybackTime collects a
 * StateFlow of playback time and forwards each value to ChaptersSection. Start times depend on the
 * audio language. The indicator color comes from readableColorOn, which lightens the accent color
 * until the weighted RGB luminance passes a threshold.
 */
@file:JvmName("ChaptersSection")

package app.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.alderel.AIPodcast.data.models.AudioLanguage
import com.alderel.AIPodcast.data.models.Chapter
import kotlinx.coroutines.flow.StateFlow

@Composable
@JvmName("showChapters")
fun ChaptersSection(
    chapters: List<Chapter>,
    currentLanguage: AudioLanguage,
    playbackTime: Double,
    autoScroll: Boolean,
    onChapterSelected: (Chapter) -> Unit,
    modifier: Modifier,
    accentColor: Color?,
) {
    // An empty list renders no card at all.
    if(chapters.isEmpty())return

    val containerColor = MaterialTheme.colorScheme.surface.copy(alpha=0.95f)
    val cardColor=containerColor

    val onSurface=MaterialTheme.colorScheme.onSurface
    // This is recomputed only when the accent or onSurface color changes. A null accent gives the
    // fixed fallback color.
    val indicatorColor = remember(accentColor, onSurface) {
        readableColorOn(accentColor, onSurface, Color(0xFF7C3AED))
    }
    val scrollState = rememberScrollState()
    // A new map is created whenever the chapter count changes, so entries keyed by old indices do
    // not survive a list of a different size.
    val chapterRowYPositions = remember(chapters.size) { mutableStateMapOf<Int, ChapterRowLayout>() }
    val scrollViewportHeight = remember { mutableFloatStateOf(0f) }
    // The chapter whose time range contains the current playback position, if any.
    val selectedIndex = remember(chapters, playbackTime, currentLanguage) {
        // Example: with starts 0, 60 and 120, a time of 75 gives index 1, because 75 >= 60 and 75
        // < 120. The last chapter has no upper bound. A time before the first start gives null. If
        // starts are not ascending, the first match wins.
        chapters.indices.firstOrNull { index ->
            val chapter = chapters[index]
            val start = chapterStartTime(chapter, currentLanguage)
            playbackTime >= start &&
                (index + 1 >= chapters.size || playbackTime < chapterStartTime(chapters[index + 1], currentLanguage))
        }
    }

    // Any change to the selection, autoScroll, the chapter count or the measured viewport height
    // cancels the running effect and starts a new one.
    LaunchedEffect(selectedIndex, autoScroll, chapters.size, scrollViewportHeight.floatValue) {
        ScrollToItemEffect(
            !autoScroll,
            selectedIndex,
            chapters,
            chapterRowYPositions,
            scrollState,
            scrollViewportHeight,
        )
    }

    Card(modifier = modifier.fillMaxWidth(), shape = RoundedCornerShape(20.dp), colors = CardDefaults.cardColors(containerColor = cardColor), border = BorderStroke(
        1.dp, MaterialTheme.colorScheme.primary.copy(alpha = 0.10f))) {
        // ChaptersCardContent returns a composable lambda, and the trailing () invokes it inside
        // the Card.
        ChaptersCardContent(scrollViewportHeight, cardColor, scrollState, chapters, selectedIndex, chapterRowYPositions, indicatorColor, onChapterSelected, currentLanguage)()
    }
}

@Composable
@JvmName("showChaptersWithLivePlaybackTime") // SharedRecomposeAction (Java) calls it by this name
fun ChaptersSectionWithLivePlaybackTime(
    chapters: List<Chapter>,
    currentPlaybackTime: StateFlow<Double>,
    currentLanguage: AudioLanguage,
    autoScroll: Boolean,
    onChapterSelected: (Chapter) -> Unit,
    modifier: Modifier,
    accentColor: Color?,
) {
    // Each emission of the flow recomposes this function with the new time.
    val playbackTime by currentPlaybackTime.collectAsState()
    ChaptersSection(chapters=chapters, currentLanguage=currentLanguage, playbackTime= playbackTime,
        autoScroll=autoScroll, onChapterSelected=onChapterSelected, modifier=modifier,
        accentColor=accentColor)
}

/**
 * Returns [color] brightened (and, if still too dark, blended toward [background]) until it is
 * light enough to read; [fallback] when no color is given.
 */
fun readableColorOn(
    color: Color?,
    background: Color,
    fallback: Color,
): Color {
    val source = color ?: return fallback
    // A color that is already bright enough is returned unchanged, alpha included.
    if (luminance(source) >= 0.52f) return source

    val hsv = FloatArray(3)
    // Channels are clamped to 0..255 before packing. The packed RGB value carries no alpha, so
    // every HSV-derived color is opaque.
    android.graphics.Color.colorToHSV(
        android.graphics.Color.rgb(
            (source.red * 255).toInt().coerceIn(0, 255),
            (source.green * 255).toInt().coerceIn(0, 255),
            (source.blue * 255).toInt().coerceIn(0, 255),
        ),
        hsv,
    )

    // Value and saturation are raised to floors first. For example, black (value 0) starts at
    // value 0.58.
    var value = hsv[2].coerceAtLeast(0.58f)
    var saturation = hsv[1].coerceAtLeast(0.42f)
    val hue = hsv[0]

    // The local function reads the current vars, so each call reflects the latest adjustments.
    fun sourceColor(): Color =
        Color(android.graphics.Color.HSVToColor(floatArrayOf(hue, saturation.coerceIn(0f, 1f), value.coerceIn(0f, 1f))))

    var readable = sourceColor()
    var attempts = 0
    // At most 24 steps. Value reaches its cap of 1 on the 11th step (0.58 + 11 × 0.04), and after
    // that only saturation changes.
    while (luminance(readable) < 0.50f && attempts < 24) {
        value = (value + 0.04f).coerceAtMost(1f)
        saturation = (saturation + 0.02f).coerceAtMost(1f)
        readable = sourceColor()
        attempts++
    }

    if (luminance(readable) >= 0.50f) return readable

    // The fractions tried are 0, 0.08, …, 0.96, which is 13 steps, so a pure background mix is
    // never tested here. The threshold is 0.48, and the source alpha is restored.
    var blendFraction = 0f
    while (blendFraction <= 1.01f) {
        val blended = Color(
            red = readable.red * (1f - blendFraction) + background.red * blendFraction,
            green = readable.green * (1f - blendFraction) + background.green * blendFraction,
            blue = readable.blue * (1f - blendFraction) + background.blue * blendFraction,
            alpha = source.alpha,
        )
        if (luminance(blended) >= 0.48f) return blended
        blendFraction += 0.08f
    }

    // This is reached only if no blend met the threshold.
    return background
}

/**
 * Uses the Rec. 601 luma weights. White gives 1.0 and pure red gives 0.299.
 */
fun luminance(color: Color): Float =
    color.red * 0.299f + color.green * 0.587f + color.blue * 0.114f

fun chapterStartTime(chapter: Chapter, language: AudioLanguage): Double =
    when (language) {
        AudioLanguage.ORIGINAL -> chapter.start
        // Falls back to the original start when no Chinese start is set.
        AudioLanguage.CHINESE -> chapter.chineseStart ?: chapter.start
    }
