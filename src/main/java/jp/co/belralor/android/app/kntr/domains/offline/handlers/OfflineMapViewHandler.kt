/*
 * Sets up the offline map and handles its events. initMapView sets the tile type and the start
 * position, then adds the map view to its container. The map callback copies the scale into zoom
 * state and turns tracking off on gesture moves. Each marker listener turns tracking off, moves to
 * the tapped marker and passes it to the toast manager with its status. moveToCenterPositionIfNeed
 * recenters on the current location only while tracking is on; the location and tracking button
 * handlers also call it.
 */
package jp.co.belralor.android.app.kntr.domains.offline.handlers

import app.core.MapPosition
import app.map.control.marker.MarkerItem
import app.map.control.marker.MarkerLayer
import jp.co.belralor.android.app.kntr.domains.offline.OfflineActivity
import jp.co.belralor.android.app.kntr.domains.offline.models.OfflineToastManager
import jp.co.belralor.android.app.kntr.domains.offline.views.OfflineKntrMapView
import jp.co.belralor.android.app.kntr.extensions.toGeoPoint

internal fun OfflineActivity.initMapView() {
    offlineMapView.setMapTileType()

    // first is the default geo point, whose latitude and longitude set the start position.
    viewModel.state.getDefaultGeoPoint().apply {
        // The second value of defaultGeoPoint, the scale, is passed as the third argument.
        offlineMapView.setPosition(
                first.latitude(), first.longitude(), second)
    }
    binding.offlineMapview.addView(offlineMapView)
}

internal fun OfflineActivity.getOfflineMapViewListener() = object :
    OfflineKntrMapView.Callback {
    override fun onOfflineZoomChangedRapidly(oldZoom: Double?, newZoom: Double) {
        // Takes the scale from the map's current position rather than newZoom.
        viewModel.state.zoom.set(offlineMapView.map().mapPosition.scale)
    }

    override fun onOfflineMapPositionChangedRapidly(
        oldPosition: MapPosition?,
        newPosition: MapPosition,
        byGesture: Boolean
    ) {
        // Only gesture moves stop tracking; a move with byGesture false leaves tracking unchanged.
        if (byGesture) {
            viewModel.state.isTracking.set(false)
        }
    }
}

/**
 * The three gesture listeners differ only in the MarkerStatus passed to the toast manager.
 */
internal fun OfflineActivity.getOfflineMarkerListener() = object : OfflineKntrMapView.MarkerCallback {
    override fun onOkMarkerGestureListener(): MarkerLayer.OnItemGestureListener<MarkerItem> {
        return object : MarkerLayer.OnItemGestureListener<MarkerItem> {
            override fun onItemSingleTapUp(index: Int, item: MarkerItem?): Boolean {
                item?.let {
                    // Tracking goes off first, so a later location update does not pull the map
                    // away from the marker.
                    viewModel.state.isTracking.set(false)
                    offlineMapView.moveTo(it.point, true)
                    OfflineToastManager.setMarker(
                            it, OfflineToastManager.MarkerStatus.OFFLINE_HISTORY_POINT_OK)
                }
                // The tap counts as handled even when item is null and nothing happened.
                return true
            }

            override fun onItemLongPress(index: Int, item: MarkerItem?): Boolean {
                // false leaves long presses unhandled.
                return false
            }
        }
    }
    override fun onNgMarkerGestureListener(): MarkerLayer.OnItemGestureListener<MarkerItem> {
        return object : MarkerLayer.OnItemGestureListener<MarkerItem> {
            override fun onItemSingleTapUp(index: Int, item: MarkerItem?): Boolean {
                item?.let {
                    viewModel.state.isTracking.set(false)
                    offlineMapView.moveTo(it.point, true)
                    OfflineToastManager.setMarker(
                            it, OfflineToastManager.MarkerStatus.OFFLINE_HISTORY_POINT_NG)
                }
                return true
            }

            override fun onItemLongPress(index: Int, item: MarkerItem?): Boolean {
                return false
            }
        }
    }

    override fun onReflectedMarkerGestureListener(): MarkerLayer.OnItemGestureListener<MarkerItem> {
        return object : MarkerLayer.OnItemGestureListener<MarkerItem> {
            override fun onItemSingleTapUp(index: Int, item: MarkerItem?): Boolean {
                item?.let {
                    viewModel.state.isTracking.set(false)
                    offlineMapView.moveTo(it.point, true)
                    OfflineToastManager.setMarker(
                            it, OfflineToastManager.MarkerStatus.OFFLINE_HISTORY_POINT_REFLECTED)
                }
                return true
            }

            override fun onItemLongPress(index: Int, item: MarkerItem?): Boolean {
                return false
            }
        }
    }
}

internal fun OfflineActivity.moveToCenterPositionIfNeed() {
    // Nothing moves while tracking is off, for example after a gesture or a marker tap.
    if (!viewModel.state.isTracking.get()) return
    // No move happens until the map view has a location.
    offlineMapView.currentLocation?.let {
        offlineMapView.moveTo(it.toGeoPoint(), true)
    }
}
