/*
 * Builds the KntrButton callback that closes the boundary map and hands the current location back
 * to the caller as an activity result.
 */
package jp.co.belralor.android.app.kntr.domains.boundarymap.handlers

import android.app.Activity
import android.content.Intent

import jp.co.belralor.android.app.kntr.R
import jp.co.belralor.android.app.kntr.domains.boundarymap.BoundaryMapActivity
import jp.co.belralor.android.app.kntr.domains.web.browse.views.KntrButton
import jp.co.belralor.android.app.kntr.sharedmodels.Stats

fun BoundaryMapActivity.getKntrButtonListener(): KntrButton.Callback {
    return object : KntrButton.Callback {
        override fun onClick() {

            val centerLocation = viewModel.state.currentLocation.get()

            // With no current location yet, the tap does nothing. setResult precedes finish so the
            // caller receives RESULT_OK with the location under kntr_map_ui_result.
            // overridePendingTransition after finish swaps in the rapid fade exit animation.
            if(centerLocation != null) {
                Stats.logEvent("KntrButtonBoundaryMap")
                // 現在地を結果として返す
                val intent = Intent().apply {
                    putExtra("kntr_map_ui_result", centerLocation)
                }
                setResult(Activity.RESULT_OK, intent)
                finish()
                overridePendingTransition(R.anim.rapid_fade_in, R.anim.rapid_fade_out)
            }

        }
    }
}
