package app.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface

/** Drawing steps of the share card (ShareCardRenderer). */
object CardDrawHelper {
    /** Draws [bitmap] scaled to fill [dest], cropping the overflow around its centre. */
    fun drawBitmapCenterCrop(canvas: Canvas, bitmap: Bitmap, dest: RectF) {
        val scale = maxOf(dest.width() / bitmap.width, dest.height() / bitmap.height)
        val srcWidth = (dest.width() / scale).toInt().coerceAtMost(bitmap.width)
        val srcHeight = (dest.height() / scale).toInt().coerceAtMost(bitmap.height)
        val left = (bitmap.width - srcWidth) / 2
        val top = (bitmap.height - srcHeight) / 2
        val src = Rect(left, top, left + srcWidth, top + srcHeight)
        canvas.drawBitmap(bitmap, src, dest, Paint(Paint.FILTER_BITMAP_FLAG or Paint.ANTI_ALIAS_FLAG))
    }

    /**
     * The poster footer below the content ([contentHeight] from the top): a divider, the app's
     * name and line, and [badge] (when given) at the right.
     */
    fun drawSharePoster(context: Context, canvas: Canvas, badge: Bitmap?, contentHeight: Float) {
        val side = 90f
        val top = contentHeight + 24f
        canvas.drawLine(side, top, canvas.width - side, top, Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.LTGRAY
            strokeWidth = 2f
        })
        val namePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.BLACK
            textSize = 44f
            typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
        }
        val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.GRAY
            textSize = 34f
        }
        val label = context.applicationInfo.loadLabel(context.packageManager).toString()
        canvas.drawText(label, side, top + 90f, namePaint)
        canvas.drawText("中英双语播客", side, top + 145f, linePaint)
        if (badge != null) {
            val size = 160f
            CardDrawHelper.drawBitmapCenterCrop(canvas, badge, RectF(canvas.width - side - size, top + 30f, canvas.width - side, top + 30f + size))
        }
    }
}
