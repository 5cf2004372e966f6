/*
 * Builds click listeners that scale the offline map by a fixed factor, and enables or disables the
 * zoom buttons from the current scale.
 */
package jp.co.belralor.android.app.kntr.domains.offline.handlers

import android.view.View
import android.widget.ImageView
import jp.co.belralor.android.app.kntr.domains.offline.OfflineActivity
import jp.co.belralor.android.app.kntr.domains.offline.views.OfflineKntrMapView

fun OfflineActivity.getOfflineZoomButtonListener(zoomScaleBy: Double): View.OnClickListener {
    return View.OnClickListener {
        offlineMapView.zoomInOut(zoomScaleBy)
    }
}

fun setOfflineZoomIn(view: ImageView, zoom: Double) {
    val margin = 5.0
    // Enabled only while zoom plus a 5.0 margin stays below 2 to the power MAX_ZOOM, because shl
    // binds tighter than <.
    view.isEnabled = zoom + margin < 1 shl OfflineKntrMapView.MAX_ZOOM
}

fun setOfflineZoomOut(view: ImageView, zoom: Double) {
    val margin = 5.0
    view.isEnabled = zoom - margin > 1 shl OfflineKntrMapView.MIN_ZOOM
}
