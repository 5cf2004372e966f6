/*
 * Lists the only three model classes that every Realm opened by AreaDatabase includes, so each
 * database's schema is checked against these classes alone.
 */
package jp.co.belralor.android.app.kntr.domains.boundarymap.models

import io.realm.annotations.RealmModule
import jp.co.belralor.android.app.kntr.domains.boundarymap.models.data.Area
import jp.co.belralor.android.app.kntr.domains.boundarymap.models.data.AreaPolygon
import jp.co.belralor.android.app.kntr.domains.boundarymap.models.data.PolygonLine

@RealmModule(
    classes = [
        Area::class,
        AreaPolygon::class,
        PolygonLine::class
    ]
)
class KntrRealmModules
