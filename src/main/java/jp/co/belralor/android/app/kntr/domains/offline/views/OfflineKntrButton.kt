/*
 * Draws a round button whose icon, once startAnim runs, is covered by a dark pie slice that
 * recedes clockwise from the top over a 15-second countdown. A custom Animation drives two second
 * counters linearly, redraws the view on each frame, keeps the view disabled until the last frame
 * and then notifies the Callback. The draw rects come from a one-shot global-layout listener,
 * while the bitmap is decoded at construction; onDraw paints nothing until all four are present.
 * onFinish releases the bitmap and clears the geometry, after which the view stays blank.
 */
package jp.co.belralor.android.app.kntr.domains.offline.views

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.Transformation
import jp.co.belralor.android.app.kntr.R
import jp.co.belralor.android.app.kntr.traditional.lib.KntrLog

class OfflineKntrButton : View {

    /**
     * Countdown length in seconds, used both for the animation duration and to turn elapsed time
     * into degrees.
     */
    private val DEFAULT_INTERVAL_SECONDS = 15

    private val BASE_COLOR = Color.argb(255, 255, 255, 255)
    /**
     * An alpha of 125 out of 255 gives a roughly half-transparent black cover.
     */
    private val COVER_COLOR = Color.argb(125, 0, 0, 0)

    private val basePaint = Paint().apply {
        color = BASE_COLOR
        isAntiAlias = true
        style = Paint.Style.FILL
    }

    private val imagePaint = Paint()

    private val coverPaint = Paint().apply {
        color = COVER_COLOR
        isAntiAlias = true
        style = Paint.Style.FILL
    }

    private var buttonImage: Bitmap? = null

    /**
     * Both stay 0 until the timer runs; a secondsLeft above 0 selects the pie-slice branch in
     * onDraw.
     */
    private var secondsLeft = 0f
    private var secondsPast = 0f

    /**
     * These rects and the bitmap are nullable so that onDraw can skip drawing before layout and
     * after onFinish.
     */
    private var baseRect: RectF? = null
    private var imageSourceRect: Rect? = null
    private var imageDrawRect: Rect? = null

    private var animationListener: Callback? = null

    @JvmOverloads
    constructor(context: Context) : super(context)

    @JvmOverloads
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    init {
        initialize()
    }

    /**
     * Sizes are unknown during init, so the rects are computed on the first global layout; the
     * listener then removes itself, so later resizes do not update them.
     */
    private fun generateLayoutListener() = object: ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            // The removal method was renamed in API 16, so the older name is used below that
            // level.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                viewTreeObserver.removeOnGlobalLayoutListener(this)
            } else {
                @Suppress("DEPRECATION")
                viewTreeObserver.removeGlobalOnLayoutListener(this)
            }

            baseRect = RectF(0f, 0f, width.toFloat(), height.toFloat())
            // The icon is inset by one eighth on each side; for example, a 160 px view draws it
            // from 20 to 140.
            imageDrawRect = Rect(width / 8, height / 8, width / 8 * 7, height / 8 * 7)
        }
    }

    private fun initialize() {
        KntrLog.d("initialize")

        viewTreeObserver.addOnGlobalLayoutListener(generateLayoutListener())

        // The icon's full pixel bounds serve as the source rect, and the !! assumes decoding
        // succeeded.
        buttonImage = BitmapFactory.decodeResource(resources, R.drawable.offline_btn_kunitori_transparent)
        imageSourceRect = Rect(0, 0, buttonImage!!.width, buttonImage!!.height)

    }

    override fun onDraw(canvas: Canvas) {
        // Nothing is drawn unless layout has run and onFinish has not cleared these fields.
        baseRect?.let { base ->
            buttonImage?.let { image ->
                imageSourceRect?.let { source ->
                    imageDrawRect?.let { draw ->
                        if (secondsLeft > 0) {
                            canvas.drawOval(base, basePaint)

                            // The arc starts at -90 (the top) plus the elapsed degrees and sweeps
                            // the remaining degrees, so it always ends at the top; for example, 5
                            // s past gives start 30 and sweep 240.
                            val time = (secondsPast / DEFAULT_INTERVAL_SECONDS) * 360 - 90
                            val angle = (secondsLeft / DEFAULT_INTERVAL_SECONDS) * 360
                            canvas.drawBitmap(image, source, draw, imagePaint)
                            // Drawn after the bitmap so that the cover darkens the icon beneath
                            // it.
                            canvas.drawArc(base, time, angle, true, coverPaint)
                        } else {
                            canvas.drawOval(base, basePaint)
                            canvas.drawBitmap(image, source, draw, imagePaint)
                            // When idle, a full cover oval marks the button as disabled.
                            if (!isEnabled) {
                                canvas.drawOval(base, coverPaint)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Recycles the bitmap, so the view cannot draw again after this call.
     */
    fun onFinish() {
        KntrLog.d("OfflineKntrButtonAnimation : onFinish")
        baseRect = null
        imageSourceRect = null
        imageDrawRect = null
        buttonImage?.recycle()
        buttonImage = null
    }

    fun setAnimationListener(listener: Callback?) {
        this.animationListener = listener
    }

    fun getAnimationListener(): Callback? {
        return animationListener
    }

    /**
     * Redraws so that the disabled cover appears or disappears at once.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        invalidate()
    }

    fun startAnim() {
        animationListener?.onClickAnimationStarted()
        // 15 seconds becomes a 15000 ms animation.
        startAnimation(TimerAnimation(DEFAULT_INTERVAL_SECONDS.toLong() * 1000))
    }

    /**
     * Declared as an inner class so it can write the outer view's counters and enabled state.
     */
    inner class TimerAnimation(duration: Long) : Animation() {

        init {
            setDuration(duration)
            interpolator = LinearInterpolator()
        }

        override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
            // This goes through the overridden setEnabled, so each frame also invalidates; only
            // the final frame at 1.0 enables the button again.
            isEnabled = interpolatedTime == 1f

            // With linear interpolation, an interpolatedTime of 0.4 gives 6 s past and 9 s left.
            secondsPast = DEFAULT_INTERVAL_SECONDS * interpolatedTime
            secondsLeft = DEFAULT_INTERVAL_SECONDS - secondsPast
            invalidate()
            // secondsLeft reaches 0 only at interpolatedTime 1, which also makes the next draw
            // take the idle branch.
            if (secondsLeft <= 0) {
                getAnimationListener()?.onClickAnimationFinished()
            }
        }
    }

    interface Callback {
        fun onClickAnimationStarted()
        fun onClickAnimationFinished()
    }
}
