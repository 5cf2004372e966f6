/*
 * Opens the Realm databases for the two area types, after copying the bundled kuni, sora and kuni
 * polygon files from the assets into the files directory. getDb and the kuni branch of
 * getPolygonDb call initDB first, so these databases are opened only once their copies exist. The
 * sora polygon file is not among the copies, so getPolygonDb returns null for it until that file
 * exists. Every Realm uses KntrRealmModules and a name that carries DB_VERSION.
 */
package jp.co.belralor.android.app.kntr.domains.boundarymap.models

import io.realm.Realm
import io.realm.RealmConfiguration
import java.io.File
import java.io.FileOutputStream
import jp.co.belralor.android.app.kntr.App
import jp.co.belralor.android.app.kntr.domains.boundarymap.models.data.Area
import jp.co.belralor.android.app.kntr.traditional.lib.KntrLog

object AreaDatabase {

    private const val DB_VERSION = 1
    /**
     * DB_VERSION is part of all four names, so the asset names and the copied file names change
     * together. A kuni file copied under an older version then no longer makes initialized() true.
     */
    private const val KUNI_DB_NAME = "kuni_$DB_VERSION.realm"
    private const val SORA_DB_NAME = "sora_$DB_VERSION.realm"
    private const val KUNI_POLYGON_DB_NAME = "kuni_polygon_$DB_VERSION.realm"
    private const val SORA_POLYGON_DB_NAME = "sora_polygon_$DB_VERSION.realm"

    /**
     * Resolved on first use, so App.context is read only then. Each path joins filesDir with the
     * same name that getDb and getPolygonDb pass to Realm, which is Realm's default directory.
     */
    private val kuniDbPath by lazy { App.context.filesDir.toString() + "/$KUNI_DB_NAME" }
    private val soraDbPath by lazy { App.context.filesDir.toString() + "/$SORA_DB_NAME" }
    private val kuniPolygonDbPath by lazy { App.context.filesDir.toString() + "/$KUNI_POLYGON_DB_NAME" }
    private val soraPolygonDbPath by lazy { App.context.filesDir.toString() + "/$SORA_POLYGON_DB_NAME" }

    fun getDb(type: Area.Type): Realm {
        initDB()

        // Any type other than Kuni opens the sora database.
        return if (type == Area.Type.Kuni) {
            val config = RealmConfiguration.Builder().modules(KntrRealmModules())
                .name(KUNI_DB_NAME)
                .build()
            Realm.getInstance(config)
        } else {
            val config = RealmConfiguration.Builder().modules(KntrRealmModules())
                .name(SORA_DB_NAME)
                .build()
            Realm.getInstance(config)
        }
    }

    /**
     * Returns null only for a non-Kuni type while the sora polygon file is missing, so callers
     * must handle null.
     */
    fun getPolygonDb(type: Area.Type): Realm? {
        return if (type == Area.Type.Kuni) {
            initDB()

            val config = RealmConfiguration.Builder().modules(KntrRealmModules())
                .name(KUNI_POLYGON_DB_NAME)
                .build()
            Realm.getInstance(config)
        } else {
            if (shouldDownloadSoraPolygon()) {
                return null
            }
            val config = RealmConfiguration.Builder().modules(KntrRealmModules())
                .name(SORA_POLYGON_DB_NAME)
                .build()
            Realm.getInstance(config)
        }
    }

    // Copies the bundled databases from the assets into the files directory
    @Synchronized
    fun initDB() {
        // The kuni file alone marks the copy as done, so the assets are copied at most once while
        // it exists. The file appears as soon as its copy starts, so openers on other threads
        // check it here, under the lock, and wait for a copy in progress.
        if (initialized()) return

        KntrLog.d("CopyDatabase/start")
        App.context.assets.open("area_data/$KUNI_DB_NAME").use { kuniDB ->
            FileOutputStream(kuniDbPath).use { kuniOut -> kuniDB.copyTo(kuniOut) }
        }

        App.context.assets.open("area_data/$SORA_DB_NAME").use { soraDB ->
            FileOutputStream(soraDbPath).use { soraOut -> soraDB.copyTo(soraOut) }
        }

        App.context.assets.open("area_data/$KUNI_POLYGON_DB_NAME").use { polygonDB ->
            FileOutputStream(kuniPolygonDbPath).use { polygonOut -> polygonDB.copyTo(polygonOut) }
        }

        KntrLog.d("CopyDatabase/finish")
    }

    /**
     * Checks only the kuni file, not the other copies.
     */
    fun initialized(): Boolean {
        return File(kuniDbPath).exists()
    }

    /**
     * True while the sora polygon file is absent; initDB never creates it.
     */
    fun shouldDownloadSoraPolygon(): Boolean {
        return !File(soraPolygonDbPath).exists()
    }
}
