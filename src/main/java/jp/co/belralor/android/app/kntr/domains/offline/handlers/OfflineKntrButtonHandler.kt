/*
 * Handles the offline Kntr button. A click passes enabled, animation and interval checks, then
 * logs a stats event, calls sendToSqs, starts the button animation and offline Kntr, and stores
 * the next allowed time. The animation callback keeps isClickAnimated current, so clicks during an
 * animation are ignored.
 */
package jp.co.belralor.android.app.kntr.domains.offline.handlers

import android.view.View
import jp.co.belralor.android.app.kntr.domains.offline.OfflineActivity
import jp.co.belralor.android.app.kntr.domains.offline.models.OfflineToastManager
import jp.co.belralor.android.app.kntr.domains.offline.views.OfflineKntrButton
import jp.co.belralor.android.app.kntr.sharedmodels.PreferenceStorage
import jp.co.belralor.android.app.kntr.sharedmodels.Stats

internal fun OfflineActivity.getOfflineKntrButtonListener() = View.OnClickListener {
    // onLocationUpdated enables the button, so clicks before the first location are dropped.
    if (!binding.offlineKntrbutton.isEnabled) return@OnClickListener
    if(viewModel.state.isClickAnimated.get()) return@OnClickListener

    val now = System.currentTimeMillis()
    // Defaults to 0 when no time has been saved yet.
    val nextTime = PreferenceStorage.getLong("nextKntrTime", 0)
    if(viewModel.isInterval(now, nextTime)) return@OnClickListener

    Stats.logEvent("KntrButtonOffline")

    OfflineToastManager.sendToSqs()

    binding.offlineKntrbutton.startAnim()
    viewModel.startOfflineKntr()
    // A click at now = 1,000,000 stores 1,015,000 as "nextKntrTime".
    val intervalMillis = 15000L
    PreferenceStorage.apply {
        setLong("nextKntrTime", now + intervalMillis)
    }
}

internal fun OfflineActivity.getOfflineKntrButtonAnimationListener() = object : OfflineKntrButton.Callback {
    override fun onClickAnimationStarted() {
        if(!viewModel.state.isClickAnimated.get()) {
            viewModel.state.isClickAnimated.set(true)
        }
    }

    override fun onClickAnimationFinished() {
        viewModel.state.isClickAnimated.set(false)
    }
}
