/*
 * Converts seconds to milliseconds; for example, 300L.seconds() gives 300000.
 */
package jp.co.belralor.android.app.kntr.extensions

fun Long.seconds(): Long {
    return this * 1000L
}
