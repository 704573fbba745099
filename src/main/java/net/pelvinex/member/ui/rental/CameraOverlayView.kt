package net.pelvinex.member.ui.rental

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * Dimmed overlay over the camera preview with a clear cut-out frame: a KTP-shaped card for
 * MODE_KTP, a circle for MODE_FACE and a taller frame for MODE_KTP_WITH_FACE.
 * CameraCaptureActivity crops the KTP photo to getCutoutRect(), in this view's coordinates.
 */
class CameraOverlayView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var mode = CameraCaptureActivity.MODE_KTP
    private val cutoutRect = RectF()
    private val overlayPath = Path()

    private val dimPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#99000000")
        style = Paint.Style.FILL
    }
    private val framePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        style = Paint.Style.STROKE
        strokeWidth = 3f * resources.displayMetrics.density
    }
    private val cornerRadius = 12f * resources.displayMetrics.density

    fun setMode(mode: Int) {
        this.mode = mode
        updateCutout(width, height)
        invalidate()
    }

    fun getCutoutRect(): RectF = RectF(cutoutRect)

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        updateCutout(w, h)
    }

    private fun updateCutout(w: Int, h: Int) {
        if (w <= 0 || h <= 0) return
        val cx = w / 2f
        val cy = h / 2f
        when (mode) {
            CameraCaptureActivity.MODE_FACE -> {
                // Circle for the face, 70% of the width
                val r = minOf(w, h) * 0.35f
                cutoutRect.set(cx - r, cy - r, cx + r, cy + r)
            }
            CameraCaptureActivity.MODE_KTP_WITH_FACE -> {
                // Portrait frame (3:4) holding the face and the KTP card
                val fw = w * 0.85f
                val fh = minOf(fw * 4f / 3f, h * 0.8f)
                cutoutRect.set(cx - fw / 2f, cy - fh / 2f, cx + fw / 2f, cy + fh / 2f)
            }
            else -> {
                // KTP card ratio (85.6 x 54 mm)
                val fw = w * 0.85f
                val fh = fw * 54f / 85.6f
                cutoutRect.set(cx - fw / 2f, cy - fh / 2f, cx + fw / 2f, cy + fh / 2f)
            }
        }
        overlayPath.reset()
        overlayPath.fillType = Path.FillType.EVEN_ODD
        overlayPath.addRect(0f, 0f, w.toFloat(), h.toFloat(), Path.Direction.CW)
        if (mode == CameraCaptureActivity.MODE_FACE) {
            overlayPath.addOval(cutoutRect, Path.Direction.CW)
        } else {
            overlayPath.addRoundRect(cutoutRect, cornerRadius, cornerRadius, Path.Direction.CW)
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (cutoutRect.isEmpty) return
        canvas.drawPath(overlayPath, dimPaint)
        if (mode == CameraCaptureActivity.MODE_FACE) {
            canvas.drawOval(cutoutRect, framePaint)
        } else {
            canvas.drawRoundRect(cutoutRect, cornerRadius, cornerRadius, framePaint)
        }
    }
}
