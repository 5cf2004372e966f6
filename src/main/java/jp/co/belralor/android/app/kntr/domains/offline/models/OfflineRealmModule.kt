/*
 * Limits the offline Realm schema to OfflineRealmLocationLogs, for getDbInstance's configuration.
 */
package jp.co.belralor.android.app.kntr.domains.offline.models

import io.realm.annotations.RealmModule
import jp.co.belralor.android.app.kntr.domains.offline.models.data.OfflineRealmLocationLogs

@RealmModule(classes = [OfflineRealmLocationLogs::class])
class OfflineRealmModule
