/*
 * Reads the DEV_ENV preference on every access, so nothing is cached: 0 means production, 1 means
 * staging, and any other value means development.
 */
package jp.co.belralor.android.app.kntr.sharedmodels

object Env {
    private const val ENV_PRODUCTION = 0
    private const val ENV_STAGING = 1

    private val envNo: Int
        get() = PreferenceStorage.getInt("DEV_ENV", ENV_PRODUCTION)

    val isProduction: Boolean
        get() = envNo == ENV_PRODUCTION
    val isStaging: Boolean
        get() = envNo == ENV_STAGING
    /**
     * For example, a stored 3 gives 2.
     */
    val devNo: Int
        get() = envNo - 1
}
