/*
 * Derives a dominant colour and a two-stop gradient from cover artwork. The bitmap is converted to
 * a readable ARGB_8888 form and shrunk to 40 by 40. Its pixels are grouped into coarse colour
 * buckets, skipping transparent, near-black and washed-out near-white ones. The bucket whose
 * average colour best combines saturation, brightness and size wins, and two HSV variants of it
 * form the gradient. The listener at the end runs this once an image load succeeds.
 */
package app.ui

import coil3.compose.AsyncImagePainter
import coil3.toBitmap

import android.graphics.Bitmap
import android.graphics.Color
import android.util.Log
import java.util.HashMap
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow

object PlaybackArtworkColor {
    /**
     * Returns null when the bitmap can't be converted, is empty, or has no pixel that survives the
     * filters.
     */
    fun setState(bitmap: Bitmap): PlaybackArtworkArgbColors? {
        val sourceBitmap =
            (
                try {
                    // Hardware bitmaps can't be read with getPixels, so they are copied into an
                    // ordinary ARGB_8888 bitmap first.
                    if (bitmap.config == Bitmap.Config.HARDWARE) {
                        bitmap.copy(Bitmap.Config.ARGB_8888, false)
                    } else {
                        if (bitmap.config == Bitmap.Config.ARGB_8888) bitmap else bitmap.copy(Bitmap.Config.ARGB_8888, false)
                    }
                } catch (error: Exception) {
                    Log.e("PlaybackArtworkColor", "Failed to prepare bitmap for dominant color extraction", error)
                    null
                }
            ) ?: return null
        if (sourceBitmap.width <= 0 || sourceBitmap.height <= 0) return null
        val autoFixedBitmap =
            if (sourceBitmap.width == 40 && sourceBitmap.height == 40) {
                sourceBitmap
            } else {
                Bitmap.createScaledBitmap(sourceBitmap, 40, 40, true)
            }

        try {
            val pixelCount = autoFixedBitmap.width * autoFixedBitmap.height
            val pixels = IntArray(pixelCount)
            autoFixedBitmap.getPixels(pixels, 0, autoFixedBitmap.width, 0, 0, autoFixedBitmap.width, autoFixedBitmap.height)

            val buckets = HashMap<Int, DominantColorBin>()

            for (pixel in pixels) {
                // Nearly transparent pixels carry no visible colour.
                if (Color.alpha(pixel) < 16) continue

                val red = Color.red(pixel)
                val green = Color.green(pixel)
                val blue = Color.blue(pixel)
                // Uses BT.601 luma weights, scaled to 0..1.
                val luminance = (0.299 * red + 0.587 * green + 0.114 * blue) / 255.0

                if (luminance < 0.05) {
                    continue
                }

                // Bright pixels are kept only if coloured. For example, (240, 240, 250) has
                // luminance about 0.95 and spread 10, so it is dropped.
                if (luminance > 0.9) {
                    val spread = max(red, max(green, blue)) - min(red, min(green, blue))
                    if (spread < 20) {
                        continue
                    }
                }

                // Each channel is cut into steps of 20 (0..12) and packed into its own byte; for
                // example, (45, 130, 255) lands in bucket (2, 6, 12).
                val bucketKey = ((red / 20) shl 16) or ((green / 20) shl 8) or (blue / 20)
                val bin = buckets[bucketKey]
                if (bin == null) {
                    val newBin = DominantColorBin()
                    newBin.count = 1
                    newBin.redSum = red.toLong()
                    newBin.greenSum = green.toLong()
                    newBin.blueSum = blue.toLong()
                    buckets[bucketKey] = newBin
                } else {
                    bin.count++
                    bin.redSum += red.toLong()
                    bin.greenSum += green.toLong()
                    bin.blueSum += blue.toLong()
                }
            }

            var dominantColor: Int? = null
            var bestScore = Double.NEGATIVE_INFINITY

            for (bin in buckets.values) {
                // Integer division of the sums gives the bucket's mean colour.
                val averageRed = (bin.redSum / bin.count).toInt().coerceIn(0, 255)
                val averageGreen = (bin.greenSum / bin.count).toInt().coerceIn(0, 255)
                val averageBlue = (bin.blueSum / bin.count).toInt().coerceIn(0, 255)
                val averageColor = Color.rgb(averageRed, averageGreen, averageBlue)
                val hsv = FloatArray(3)
                Color.colorToHSV(averageColor, hsv)
                // The count is damped by the 0.65 power, so 100 pixels weigh about 20. The 0.1
                // keeps grey buckets from scoring zero, and brightness multiplies everything.
                val score = (hsv[1] + 0.1) * bin.count.toDouble().pow(0.65) * hsv[2]
                if (score > bestScore) {
                    bestScore = score
                    dominantColor = averageColor
                }
            }

            // Every pixel was filtered out.
            if (dominantColor == null) {
                return null
            }

            val hsv = FloatArray(3)
            Color.colorToHSV(dominantColor, hsv)
            val hue = hsv[0]
            val saturation = hsv[1]
            val value = hsv[2]
            // Saturation is held at 0.35 or more; for example, saturation 0.2 gives 0.35 for both
            // stops, and value 0.8 gives a start of 0.84 and an end of 0.6.
            val startSaturation = max(0.35f, min(1.0f, saturation * 1.05f))
            val endSaturation = max(0.35f, min(1.0f, saturation * 0.95f))
            val startValue = max(0.45f, min(1.0f, value * 1.05f))
            val endValue = max(0.25f, value * 0.75f)

            return PlaybackArtworkArgbColors(
                dominantColor,
                    Color.HSVToColor(
                        floatArrayOf(hue, startSaturation, startValue),
                    ),
                    Color.HSVToColor(
                        floatArrayOf((hue + 21.6f) % 360f, endSaturation, endValue),
                    ),
            )
        } finally {
            // Recycles only the scaled bitmap made here, never the bitmap that was passed in.
            if (autoFixedBitmap !== sourceBitmap && !autoFixedBitmap.isRecycled) {
                autoFixedBitmap.recycle()
            }
        }
    }
}

/**
 * An image-state listener that picks the cover colours once the image has loaded and hands them
 * to [onColors]; covers whose colours can't be picked give no call.
 */
fun coverColorsListener(onColors: (PlaybackArtworkArgbColors) -> Unit): (AsyncImagePainter.State) -> Unit = { state ->
    if (state is AsyncImagePainter.State.Success) {
        // Only successful loads are examined, and a null result means onColors is not called.
        PlaybackArtworkColor.setState(state.result.image.toBitmap())?.let(onColors)
    }
}
