package jp.co.belralor.android.app.kntr.extensions

import app.core.MapPosition

val MapPosition.zoom: Double
    get() {
        // Base-2 logarithm of scale; for example, scale = 1024 gives 10.0.
        return Math.log(this.scale) / Math.log(2.0)
    }
