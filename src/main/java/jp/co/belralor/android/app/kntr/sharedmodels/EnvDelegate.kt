/*
 * A property delegate that picks one of three values for the current environment on each read.
 * Production is tested first, and any other environment gets the development value.
 */
package jp.co.belralor.android.app.kntr.sharedmodels

import kotlin.reflect.KProperty

abstract class EnvDelegate<out T> {
    operator fun getValue(thisRef: Any, property: KProperty<*>): T {
        return when {
            Env.isProduction -> productionValue
            Env.isStaging -> stagingValue
            else -> developmentValue
        }
    }

    abstract val productionValue: T
    abstract val stagingValue: T
    abstract val developmentValue: T
}
