/*
 * Clamps a value into [lower, upper]; for example, 5f.limitRange(0f, 1f) gives 1f.
 */
package jp.co.belralor.android.app.kntr.extensions

fun Float.limitRange(lower: Float, upper: Float): Float {
    return Math.max(lower, Math.min(upper, this))
}
