/*
 * Drives the download of Sora polygon data and the dialogs around it. askDownloadSoraData either
 * shows a wait message while a download runs or, when AreaDatabase reports that data is needed,
 * asks for confirmation before polygonDownloadManager starts. The listener keeps
 * isDownloadingPolygons in step with the manager's start and finish events. On success it
 * refreshes the center and calls onFinishSoraPolygonDownload. That dialog either draws the Sora
 * polygons or shows a no-ticket alert, and then marks the data as consumed.
 */
package jp.co.belralor.android.app.kntr.domains.boundarymap.handlers

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.Gravity
import jp.co.belralor.android.app.kntr.App
import jp.co.belralor.android.app.kntr.domains.boundarymap.BoundaryMapActivity
import jp.co.belralor.android.app.kntr.domains.boundarymap.models.AreaDatabase
import jp.co.belralor.android.app.kntr.domains.boundarymap.models.PolygonDownloadManager
import jp.co.belralor.android.app.kntr.domains.boundarymap.models.data.Area
import jp.co.belralor.android.app.kntr.traditional.lib.KntrUtil

internal fun BoundaryMapActivity.askDownloadSoraData() {
    runOnUiThread {
        val state = viewModel.state
        // The running-download check comes first, so a second request during a download only gets
        // the wait message.
        if (state.isDownloadingPolygons.get()) {
            showAlertDialog(
                "ダウンロード中です。しばらくお待ちください。"
            )
        } else if (AreaDatabase.shouldDownloadSoraPolygon()) {
            AlertDialog.Builder(this)
                .setMessage("6000エリアのデータをダウンロードします。")
                .setPositiveButton("OK") { _: DialogInterface?, _: Int ->
                    polygonDownloadManager.startDownloadSoraData()
                }
                .setNegativeButton("あとで", null)
                .setCancelable(false)
                .show()
        }
    }
}


internal fun BoundaryMapActivity.getPolygonDownloadListener() : PolygonDownloadManager.Listener {
    return object : PolygonDownloadManager.Listener {
        override fun onFinishDownloading(isSuccess: Boolean) {
            // The flag is cleared on both success and failure; a failed download triggers nothing
            // else.
            viewModel.state.isDownloadingPolygons.set(false)
            if (isSuccess) {
                runOnUiThread {
                    val position = mapView.map().mapPosition
                    // The current map center is pushed to the view model again before the
                    // completion dialog appears.
                    viewModel.updateCenter(position.geoPoint)
                    onFinishSoraPolygonDownload()
                }
            }
        }

        override fun onStartDownloading() {
            // The flag is set before the toast, so askDownloadSoraData treats the download as
            // running from this point.
            viewModel.state.isDownloadingPolygons.set(true)
            runOnUiThread {
                KntrUtil.TOAST.show(App.context, "6000エリアデータをダウンロードします", Gravity.CENTER, Gravity.CENTER)
            }
        }

    }
}


internal fun BoundaryMapActivity.onFinishSoraPolygonDownload() {
    runOnUiThread {
        AlertDialog.Builder(this)
            .setMessage("6000エリアデータのダウンロードが完了しました。6000エリアマップを見ますか？")
            .setPositiveButton("すぐに見る") { _, _ ->

                if (viewModel.state.hasSoraTicket()) {
                    viewModel.state.polygonShowing.set(true)
                    viewModel.state.selectedAreaType.set(Area.Type.Sora)
                    // The Sora type, the visible polygons and the map center's prefecture are all
                    // set before startDrawingTask is called.
                    viewModel.state.selectedPref.set(viewModel.state.centerPref.get())
                    viewModel.startDrawingTask()
                } else {
                    // Without a Sora ticket, nothing is drawn.
                    showNoTicketAlert()
                }
                // Both buttons mark the data as consumed, whether or not anything was drawn.
                polygonDownloadManager.consumedSoraData()
            }
            .setNegativeButton("あとで") { _, _ ->
                polygonDownloadManager.consumedSoraData()
            }
            .setCancelable(false)
            .show()
    }
}
