package jp.co.belralor.android.app.kntr.domains.boundarymap.handlers

import android.view.View
import android.widget.Button
import jp.co.belralor.android.app.kntr.domains.boundarymap.BoundaryMapActivity

fun BoundaryMapActivity.getZoomInButtonListener() = View.OnClickListener {
    // 2.0 doubles the scale; 0.5 halves it.
    mapView.zoomInOut(2.0)
}

fun BoundaryMapActivity.getZoomOutButtonListener() = View.OnClickListener {
    mapView.zoomInOut(0.5)
}

// Enabled while the zoom value stays below the upper limit
fun setZoomIn(view: Button, after: Double) {
    // For example, 131067 gives 131072, not below the limit, so zoom in is disabled.
    view.isEnabled = after + 5 < 131072
}

// Enabled while the zoom value stays above the lower limit
fun setZoomOut(view: Button, after: Double) {
    // For example, 69 gives 64, not above the limit, so zoom out is disabled.
    view.isEnabled = after - 5 > 64
}
