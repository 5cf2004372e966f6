package jp.co.belralor.android.app.kntr.extensions

import g.a.a.a.a.d.e_2

val e_2.zoom: Double
    get() {
        // Base-2 logarithm of c; for example, c = 1024 gives 10.0.
        return Math.log(this.c) / Math.log(2.0)
    }
