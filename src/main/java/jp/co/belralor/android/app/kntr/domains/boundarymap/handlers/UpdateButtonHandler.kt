/*
 * Shows the update button only when the map center has moved into a different area, and tapping it
 * redraws for that area. checkUpdateButtonEnabled passes the result of checkCenterAreaChanged to
 * setUpdateButtonEnabled. That function animates only when the enabled state really changes.
 */
package jp.co.belralor.android.app.kntr.domains.boundarymap.handlers

import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.AnimationSet
import android.view.animation.TranslateAnimation
import jp.co.belralor.android.app.kntr.domains.boundarymap.BoundaryMapActivity

internal fun BoundaryMapActivity.checkUpdateButtonEnabled() {
    runOnUiThread {
        val state = viewModel.state
        val areaChanged = state.checkCenterAreaChanged()
        setUpdateButtonEnabled(areaChanged)
    }
}

internal fun BoundaryMapActivity.getUpdateButtonListener() = View.OnClickListener {
    viewModel.state.apply {
        // The center's daimyo and prefecture become the selection before drawing, so the redraw
        // uses the area now at the map center.
        selectedDaimyo.set(centerDaimyo.get())
        selectedPref.set(centerPref.get())
    }
    viewModel.startDrawingTask()
}

internal fun BoundaryMapActivity.setUpdateButtonEnabled(enabled: Boolean) {
    // Returning early on an unchanged state keeps repeated checks from restarting the animation.
    if (enabled == binding.updateBtn.isEnabled) return

    binding.updateBtn.isEnabled = enabled

    // For a button 100 px tall, enabling moves it from y -100 to 0 while fading in, and disabling
    // reverses this.
    AnimationSet(true).apply {
        // Slides in from above and fades in when enabled, the reverse when disabled
        addAnimation(
            TranslateAnimation(
                0f,
                0f,
                (if (enabled) -binding.updateBtn.height else 0).toFloat(),
                (if (enabled) 0 else -binding.updateBtn.height).toFloat()
            )
        )

        addAnimation(
            AlphaAnimation(
                if (enabled) 0f else 1f,
                if (enabled) 1f else 0f
            )
        )

        duration = 500
        // The listener makes the button visible at start and, when disabling, sets it to GONE once
        // the animation ends.
        setAnimationListener(
            UpdateButtonAppearingAnimation(
                binding.updateBtn,
                enabled
            )
        )

    }.also {
        binding.updateBtn.startAnimation(it)
    }
}
