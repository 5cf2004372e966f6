/*
 * Resolves each server host from the selected environment on every read, using one EnvDelegate
 * subclass per host. Development hosts embed Env.devNo as two digits. Static files use one shared
 * host outside production. The cookie host is a parent domain rather than a server name.
 */
package jp.co.belralor.android.app.kntr.sharedmodels

object KntrEndPoint {
    private class ApiHostDelegate : EnvDelegate<String>() {
        override val productionValue: String
            get() = "api2.game-service.example"
        override val stagingValue: String
            get() = "apistg.games.dev.game-service.example"
        override val developmentValue: String
            get() {
                // For example, DEV_ENV 3 gives devNo 2, which is formatted as "02" in the host
                // name.
                val devNo = String.format("%02d", Env.devNo)
                return "apikntr$devNo.games.dev.game-service.example"
            }
    }
    val API_HOST: String by ApiHostDelegate()

    private class HostDelegate : EnvDelegate<String>() {

        override val productionValue: String
            get() = "kntr.game-service.example"
        override val stagingValue: String
            get() = "appstg.dev.game-service.example"
        override val developmentValue: String
            get() {
                val devNo = String.format("%02d", Env.devNo)
                return "kntr$devNo.games.dev.game-service.example"
            }
    }
    val HOST: String by HostDelegate()

    private class StaticFilesHostDelegate : EnvDelegate<String>() {

        // Includes a path segment, so callers add a slash before request paths.
        override val productionValue: String
            get() = "static2.game-service.example/smartphone"
        override val stagingValue: String
            get() = "staticstg.games.dev.game-service.example/smartphone"
        override val developmentValue: String
            get() = "staticstg.games.dev.game-service.example/smartphone"
    }
    val STATIC_FILES_HOST: String by StaticFilesHostDelegate()

    private class CookieHostDelegate : EnvDelegate<String>() {

        // This is the parent domain of every host above for the same environment.
        override val productionValue: String
            get() = "game-service.example"
        override val stagingValue: String
            get() = "dev.game-service.example"
        override val developmentValue: String
            get() = "dev.game-service.example"
    }
    val COOKIE_HOST: String by CookieHostDelegate()

    val KNTR_CALLBACK = "kntr://callback"
}
