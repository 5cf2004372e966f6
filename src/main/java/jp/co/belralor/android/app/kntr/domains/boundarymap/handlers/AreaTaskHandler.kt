/*
 * Routes BoundaryMapViewModel's area-task notifications to BoundaryMapActivity, mapping each
 * callback to the header, center-info, label and update-button refreshes it needs.
 */
package jp.co.belralor.android.app.kntr.domains.boundarymap.handlers

import jp.co.belralor.android.app.kntr.domains.boundarymap.BoundaryMapActivity
import jp.co.belralor.android.app.kntr.domains.boundarymap.BoundaryMapViewModel

fun BoundaryMapActivity.getAreaTaskListener(): BoundaryMapViewModel.AreaTaskCallback {
    return object : BoundaryMapViewModel.AreaTaskCallback {
        override fun initialize() {
            updateHeaderAllInfoView()
        }

        override fun onGetCenterAreaInfo() {
            checkUpdateButtonEnabled()
            updateCenterInfoView()
        }

        override fun onUpdateSelectedArea() {
            updateLabelShowing()
            checkUpdateButtonEnabled()
            updateHeaderInfoView()
        }

        override fun onNoTicket() {
            // Only this callback posts its work to the UI thread; the others run the activity
            // methods directly on the calling thread.
            runOnUiThread {
                showNoTicketAlert()
            }
        }

        override fun requestDownloadSoraData() {
            askDownloadSoraData()
        }
    }
}
