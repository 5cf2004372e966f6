/*
 * Holds the raw string launch extras for the boundary map view.
 */
package jp.co.belralor.android.app.kntr.domains.boundarymap

data class BoundaryMapViewBundle(
    val lat: String?,
    val lng: String?,
    val zoom: String?,
    val tracking: String?,
    val layer: String?
)
