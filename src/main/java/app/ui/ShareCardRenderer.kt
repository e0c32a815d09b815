/*
 * Builds a 1080-pixel-wide share image: a cover square on a white canvas, then a title, an
 * optional subtitle, and either one body string or a list of paragraphs, drawn below it.
 * ShareCardRenderer.render measures each text block with StaticLayout, adds fixed gaps to get the
 * content and bitmap heights, then hands the layouts to the matching private draw method.
 * renderSubtitleBitmap collects the chosen subtitle segments into paragraphs on the calling
 * coroutine and renders them off the main thread with Dispatchers.Default. It reports progress
 * through the shared isBusy flag and stores the result in bitmapState.
 */
package app.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.text.TextUtils
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import kotlinx.coroutines.Dispatchers
import com.alderel.AIPodcast.data.models.FullMappingSegment

/**
 * mode picks the layout: 0 treats body as a nullable String, and any other value treats it as an
 * ArrayList of SubtitleParagraph. The cover is read from backgroundState when render runs, and
 * backgroundBitmap is only passed to CardDrawHelper.drawSharePoster.
 */
class ShareCardRenderer(
    private val mode: Int,
    private val context: Context,
    private val backgroundBitmap: Bitmap?,
    private val title: String,
    private val subtitle: String?,
    private val backgroundState: MutableState<Bitmap?>,
    private val body: Any?
) {
    /**
     * Renders the share bitmap for mode 0 (title, optional subtitle and optional body text).
     */
    private fun renderMode0(
        titleLayout: StaticLayout, bodyLayout: StaticLayout?, subtitleLayout: StaticLayout?,
        subtitleGap: Float, bodyGap: Float,
        contentStartY: Float, totalHeight: Float, bitmapHeight: Int,
        cover: Bitmap?, imgSize: Int, sidePaddingPx: Float
    ): Bitmap {
        // The height comes from render and is at least 1080, so the cover square of imgSize by
        // imgSize always fits above the text.
        val bitmap = Bitmap.createBitmap(imgSize, bitmapHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.WHITE)

        val bgSize = imgSize.toFloat()
        val destRect = RectF(0f, 0f, bgSize, bgSize)

        // Cover image in the top square, or a gray placeholder when there is none
        if (cover != null) {
            CardDrawHelper.drawBitmapCenterCrop(canvas, cover, destRect)
        } else {
            canvas.drawRect(destRect, Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.LTGRAY })
        }

        // Each block is drawn by moving the canvas origin to its top-left corner and restoring it
        // afterwards, so the running Y value, not the canvas state, carries the layout downward.
        var currentTextY = contentStartY
        canvas.save()
        canvas.translate(sidePaddingPx, currentTextY)
        titleLayout.draw(canvas)
        canvas.restore()
        currentTextY += titleLayout.height

        if (subtitleLayout != null) {
            currentTextY += subtitleGap
            canvas.save()
            canvas.translate(sidePaddingPx, currentTextY)
            subtitleLayout.draw(canvas)
            canvas.restore()
            currentTextY += subtitleLayout.height
        }

        if (bodyLayout != null) {
            currentTextY += bodyGap
            canvas.save()
            canvas.translate(sidePaddingPx, currentTextY)
            bodyLayout.draw(canvas)
            canvas.restore()
        }

        // This runs after all the text, so whatever it paints lies on top of the content, and it
        // receives the content height rather than the bitmap height.
        CardDrawHelper.drawSharePoster(context, canvas, backgroundBitmap, totalHeight)

        return bitmap
    }

    /**
     * Renders the share bitmap for mode 1 (title, optional subtitle and a list of subtitle paragraphs).
     */
    private fun renderMode1(
        titleLayout: StaticLayout,
        subtitleLayout: StaticLayout?,
        subtitleGap: Float,
        dialogueLayouts: List<StaticLayout>,
        dialogueSpacingAfterList: List<Int>,
        dialogueStartY: Float,
        contentStartY: Float,
        totalHeight: Float,
        bitmapHeight: Int,
        cover: Bitmap?,
        imgSize: Int,
        sidePaddingPx: Float
    ): Bitmap {
        val bitmap = Bitmap.createBitmap(imgSize, bitmapHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.WHITE)

        val bgSize = imgSize.toFloat()
        val destRect = RectF(0f, 0f, bgSize, bgSize)
        if (cover != null) {
            CardDrawHelper.drawBitmapCenterCrop(canvas, cover, destRect)
        } else {
            canvas.drawRect(destRect, Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.LTGRAY })
        }

        // The running Y value is not advanced past the subtitle here, because the paragraph block
        // starts at dialogueStartY, which render has already computed with the subtitle included.
        var currentTextY = contentStartY
        canvas.save()
        canvas.translate(sidePaddingPx, currentTextY)
        titleLayout.draw(canvas)
        canvas.restore()
        currentTextY += titleLayout.height

        if (subtitleLayout != null) {
            currentTextY += subtitleGap
            canvas.save()
            canvas.translate(sidePaddingPx, currentTextY)
            subtitleLayout.draw(canvas)
            canvas.restore()
        }

        if (dialogueLayouts.isNotEmpty()) {
            canvas.save()
            canvas.translate(sidePaddingPx, dialogueStartY)
            // The paragraph lists and the spacing lists come from the same source list, so their
            // indices line up; a translate still happens after the last paragraph, but nothing is
            // drawn after it.
            for (i in dialogueLayouts.indices) {
                val staticLayout = dialogueLayouts[i]
                staticLayout.draw(canvas)
                canvas.translate(0f, staticLayout.height.toFloat() + dialogueSpacingAfterList[i])
            }
            canvas.restore()
        }
        CardDrawHelper.drawSharePoster(context, canvas, backgroundBitmap, totalHeight)
        return bitmap
    }

    /**
     * Renders the share bitmap for mode 0 (title, subtitle and body text) or
     * mode 1 (title, subtitle and subtitle paragraphs list).
     */
    @Suppress("UNCHECKED_CAST")
    fun render(): Bitmap {
        // The cover is read once here, so a later change to backgroundState does not affect a
        // render already in progress.
        val cover = backgroundState.value
        val sidePadding = 90f
        val imgSize = 1080
        val sidePaddingPx = sidePadding
        // Text is wrapped to 1080 - 2 × 90 = 900 pixels, which leaves equal margins on both sides.
        val titleTextWidthInt = (imgSize - 2 * sidePaddingPx).toInt()
        val contentStartY = 1150f
        // A blank subtitle is treated the same as a missing one, so it adds neither a layout nor a
        // gap.
        val subtitleText = if (subtitle.isNullOrBlank()) null else subtitle
        if (mode == 0) {
            // In mode 0, a blank body is likewise dropped, and the names swap here:
            // subStaticLayout holds the subtitle and subtitleLayout holds the body.
            val bodyText = body as String?
            val bodyContent = if (bodyText.isNullOrBlank()) null else bodyText
            val lyricPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
                color = Color.BLACK
                textSize = 64f
                typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
            }
            val subPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
                color = Color.BLACK
                textSize = 44f
                typeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL)
            }
            val contentPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
                color = Color.DKGRAY
                textSize = 40f
                typeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL)
            }
            // The title is capped at three lines with an end ellipsis, so the content height has
            // an upper bound whatever the title length.
            val lyricLayout = StaticLayout.Builder.obtain(title, 0, title.length, lyricPaint, titleTextWidthInt)
                .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                .setIncludePad(false)
                .setMaxLines(3)
                .setEllipsize(TextUtils.TruncateAt.END)
                .setLineSpacing(6f, 1f)
                .build()
            val subStaticLayout = if (subtitleText != null) {
                StaticLayout.Builder.obtain(subtitleText, 0, subtitleText.length, subPaint, titleTextWidthInt)
                    .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                    .setIncludePad(false)
                    .setMaxLines(1)
                    .setEllipsize(TextUtils.TruncateAt.END)
                    .build()
            } else null
            val subtitleLayout = if (bodyContent != null) {
                StaticLayout.Builder.obtain(bodyContent, 0, bodyContent.length, contentPaint, titleTextWidthInt)
                    .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                    .setIncludePad(false)
                    .setMaxLines(5)
                    .setEllipsize(TextUtils.TruncateAt.END)
                    .setLineSpacing(12f, 1f)
                    .build()
            } else null
            // Each gap exists only when the block below it exists, so a missing subtitle or body
            // leaves no empty space.
            val subtitleGap = if (subStaticLayout != null) 34f else 0f
            val bodyGap = if (subtitleLayout != null) 58f else 0f
            // For example, a 150-pixel title with no subtitle or body gives 150 + 1150 + 140 =
            // 1440.
            val contentHeight_mode0 = lyricLayout.height + contentStartY + subtitleGap + (subStaticLayout?.height ?: 0) + bodyGap + (subtitleLayout?.height ?: 0) + 140f
            // Continuing the example, 124 + 1440 + 100 = 1664, which is kept; any total under 1080
            // is raised to 1080 so the image is at least square.
            val finalBitmapHeight_mode0 = (124f + contentHeight_mode0 + 100f).toInt().coerceAtLeast(1080)
            return renderMode0(
                titleLayout = lyricLayout,
                bodyLayout = subtitleLayout,
                subtitleLayout = subStaticLayout,
                subtitleGap = subtitleGap,
                bodyGap = bodyGap,
                contentStartY = contentStartY,
                totalHeight = contentHeight_mode0,
                bitmapHeight = finalBitmapHeight_mode0,
                cover = cover,
                imgSize = imgSize,
                sidePaddingPx = sidePaddingPx
            )
        }
        // Every mode other than 0 reaches this line, and the unchecked cast assumes the body holds
        // SubtitleParagraph items.
        val dialogueList = body as ArrayList<SubtitleParagraph>
        val lyricPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.BLACK
            textSize = 60f
            typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
        }
        val subPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.BLACK
            textSize = 48f
            typeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL)
        }
        val lyricLayout = StaticLayout.Builder.obtain(title, 0, title.length, lyricPaint, titleTextWidthInt)
            .setAlignment(Layout.Alignment.ALIGN_NORMAL)
            .setIncludePad(false)
            .setMaxLines(2)
            .setEllipsize(TextUtils.TruncateAt.END)
            .setLineSpacing(4f, 1f)
            .build()
        val subStaticLayout = if (subtitleText != null) {
            StaticLayout.Builder.obtain(subtitleText, 0, subtitleText.length, subPaint, titleTextWidthInt)
                .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                .setIncludePad(false)
                .setMaxLines(1)
                .setEllipsize(TextUtils.TruncateAt.END)
                .build()
        } else null
        // This gap is only used when drawing; the height sums below add their own fixed 60 after
        // the subtitle.
        val subtitleGap = 60f
        if (dialogueList.isEmpty()) {
            // With no paragraphs, the space below the title is 40 when there is a subtitle and 150
            // when there is none; for example, a 140-pixel title alone gives 1150 + 140 + 150 + 50
            // = 1490.
            val emptyContentHeight = contentStartY + lyricLayout.height + (subStaticLayout?.let { it.height + 60f } ?: 0f) +
                (if (subStaticLayout != null) 40f else 150f) + 50f
            val finalBitmapHeight = (emptyContentHeight + 124f + 100f).toInt().coerceAtLeast(1080)
            return renderMode1(
                titleLayout = lyricLayout,
                subtitleLayout = subStaticLayout,
                subtitleGap = subtitleGap,
                dialogueLayouts = emptyList(),
                dialogueSpacingAfterList = emptyList(),
                dialogueStartY = 0f,
                contentStartY = contentStartY,
                totalHeight = emptyContentHeight,
                bitmapHeight = finalBitmapHeight,
                cover = cover,
                imgSize = imgSize,
                sidePaddingPx = sidePaddingPx
            )
        }
        val bodyPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.BLACK
            textSize = 48f
            typeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL)
        }
        // Paragraph layouts have no line limit, so long selections make the bitmap taller instead
        // of being cut off.
        val dialogueStaticLayouts = dialogueList.map { dial ->
            StaticLayout.Builder.obtain(
                dial.text, 0, dial.text.length, bodyPaint, titleTextWidthInt
            ).setAlignment(Layout.Alignment.ALIGN_NORMAL)
                .setIncludePad(false)
                .setLineSpacing(20f, 1f)
                .build()
        }
        val totalDialogueHeight = dialogueStaticLayouts.sumOf { it.height }
        // The spacing after the last paragraph is not counted
        val dialogueSpacingSum = dialogueList.dropLast(1).sumOf { it.spacingAfterPx }
        // For example, a 140-pixel title and a 60-pixel subtitle give 1150 + 140 + 120 + 60 = 1470
        // as the top of the first paragraph.
        val dialogueStartY = contentStartY + lyricLayout.height + (subStaticLayout?.let { it.height + 60f } ?: 0f) + 60f
        val saveContentHeight = (totalDialogueHeight + dialogueSpacingSum) + dialogueStartY + 90f
        // The 124 + 100 margin is the same one mode 0 uses, and the 1080 minimum applies here too.
        val finalBitmapHeight = (saveContentHeight + 124f + 100f).toInt().coerceAtLeast(1080)
        return renderMode1(
            titleLayout = lyricLayout,
            subtitleLayout = subStaticLayout,
            subtitleGap = subtitleGap,
            dialogueLayouts = dialogueStaticLayouts,
            dialogueSpacingAfterList = dialogueList.map { it.spacingAfterPx },
            dialogueStartY = dialogueStartY,
            contentStartY = contentStartY,
            totalHeight = saveContentHeight,
            bitmapHeight = finalBitmapHeight,
            cover = cover,
            imgSize = imgSize,
            sidePaddingPx = sidePaddingPx
        )
    }
}

/**
 * Builds the paragraph list from the selected segments for the current EpisodeSelection, then
 * renders it in mode 1 and publishes the bitmap.
 */
suspend fun renderSubtitleBitmap(
    text: String,
    subtitleSegments: List<FullMappingSegment>,
    isGenerating: MutableState<Boolean>,
    bitmapState: MutableState<Bitmap?>,
    isBusy: MutableState<Boolean>,
    selectedIndices: MutableState<Set<Int>>,
    modeState: MutableState<EpisodeSelection>,
    context: Context,
    background: Bitmap?,
    secondaryText: String,
    coverState: MutableState<Bitmap?>
) {
    // While isGenerating is set, the call returns without changing bitmapState or isBusy.
    if (isGenerating.value) return
    
    // A blank title clears any earlier image and the busy flag instead of rendering.
    if (text.isBlank()) {
        bitmapState.value = null
        isBusy.value = false
        return
    }
    
    isBusy.value = true
    
    val segments = mutableListOf<app.ui.SubtitleParagraph>()
    // Sorting makes paragraphs follow segment order whatever order the indices were selected in,
    // and an index outside subtitleSegments is skipped.
    selectedIndices.value.sorted().forEach { index ->
        val segment = subtitleSegments.getOrNull(index)
        if (segment != null) {
            // Each non-blank line of a segment, once trimmed, becomes its own paragraph with 3
            // pixels of spacing after it.
            val ebParagraphs = segment.englishText
                .lineSequence()
                .map { segmentText: String -> segmentText.trim() }
                .filter { segmentText -> segmentText.isNotEmpty() }
                .map { paraText -> app.ui.SubtitleParagraph(paraText, 3) }
                .toList()
            
            val chParagraphs = segment.chineseText
                .lineSequence()
                .map { segmentText -> segmentText.trim() }
                .filter { segmentText -> segmentText.isNotEmpty() }
                .map { paraText -> app.ui.SubtitleParagraph(paraText, 3) }
                .toList()

            when (modeState.value) {
                EpisodeSelection.SINGLE_ENGLISH -> segments.addAll(ebParagraphs)
                EpisodeSelection.SINGLE_CHINESE -> segments.addAll(chParagraphs)
                // In bilingual mode, the last English paragraph of a segment gets 20 pixels of
                // spacing when Chinese lines follow, which separates the two languages more than
                // lines within one language.
                EpisodeSelection.BILINGUAL -> {
                    segments.addAll(ebParagraphs)
                    if (ebParagraphs.isNotEmpty() && chParagraphs.isNotEmpty()) {
                        segments[segments.size - 1] = app.ui.SubtitleParagraph(
                            segments.last().text,
                            20
                        )
                    }
                    segments.addAll(chParagraphs)
                }
            }
        }
    }
    
    try {
        // The list is copied into a fresh ArrayList because render casts body to ArrayList, and
        // the copy also keeps later changes to segments away from the background render.
        bitmapState.value = withContext(Dispatchers.Default) {
            app.ui.ShareCardRenderer(1, context, background, text, secondaryText, coverState, ArrayList(segments)).render()
        }
    } finally {
        // A cancelled render leaves the flag to the render that replaced it.
        if (currentCoroutineContext().isActive) isBusy.value = false
    }
}
