/*
 * Recognises the app's custom-scheme boundary map link and copies its query parameters into a
 * Bundle.
 */
package jp.co.belralor.android.app.kntr.extensions

import android.net.Uri
import android.os.Bundle

fun Uri.isBoundaryMap(): Boolean {
    return this.scheme == "jp.co.belralor.app.kntr" && this.host == "command_shingun"
}

fun Uri.getBoundaryMapData(url: String?): Bundle {
    val bundle = Bundle()
    // Parses the url argument, not the receiver; absent parameters are stored as null.
    val uri = Uri.parse(url)
    bundle.putString("lat", uri.getQueryParameter("lat"))
    bundle.putString("lng", uri.getQueryParameter("lng"))
    bundle.putString("zoom", uri.getQueryParameter("zoom"))
    bundle.putString("no_gps", uri.getQueryParameter("no_gps"))
    bundle.putString("layer", uri.getQueryParameter("layer"))
    return bundle
}
