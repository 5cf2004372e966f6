/*
 * Reads and writes offline location logs in a dedicated Realm file. Each public call opens its own
 * Realm through getDbInstance and closes it before returning. Query results come back as
 * OfflineLogFormat lists wrapped in an Observable that already holds the data. Each write call
 * runs in a single transaction. bulkInsertLocationHistory matches rows by exact created_on and
 * either adds them or updates their status, while updateLocationHistory matches rows within five
 * seconds of each given time.
 */
package jp.co.belralor.android.app.kntr.domains.offline.models

import io.realm.Realm
import io.realm.RealmConfiguration
import io.realm.Sort
import java.text.SimpleDateFormat
import java.util.Comparator
import java.util.Date
import jp.co.belralor.android.app.kntr.domains.offline.models.data.OfflineRealmLocationLogs
import jp.co.belralor.android.app.kntr.extensions.toDate
import jp.co.belralor.android.app.kntr.traditional.lib.KntrLog
import org.json.JSONException
import rx.Observable

object OfflineRealmManager {
    private const val OFFLINE_LOCATION_LOGS_DB_NAME = "offline_location_logs_1.realm"
    const val OFFLINE_HISTORY_QUEUE_LENGTH = 100
    private const val DB_VERSION = 1

    /**
     * ローカルDB(Realm)から履歴取得
     *
     * @param searchToken エリアトークン
     * @param length Array長
     * @return 履歴配列 ArrayList<OfflineLogFormat>型
     */
    @Suppress("KotlinConstantConditions")
    fun getLocationHistories(searchToken: String, length: Int): Observable<ArrayList<OfflineLogFormat>> {
        val realm = getDbInstance()
        val descArray = ArrayList<OfflineLogFormat>().apply {
            realm.where(OfflineRealmLocationLogs::class.java).run {
                equalTo("token", searchToken)
                // The newest inserts come first because bulkInsertLocationHistory gives each new
                // row the highest baseColumnsId so far, so the size check below keeps the most
                // recent rows.
                findAll().sort("baseColumnsId", Sort.DESCENDING)
            }.forEach { logs ->
                if (size < length) {
                    logs.toOfflineLogFormat().also {
                        try {
                            KntrLog.d("BaseColumnsId:" + logs.baseColumnsId)
                            KntrLog.d(it.toString())
                        } catch (e: JSONException) {
                        }
                        add(it)
                    }
                }
            }
        }
        // The kept entries are then reordered oldest first by their createdOn timestamp.
        descArray.sortWith(OfflineRealmManager.CreatedOnComparator())

        realm.close()

        return Observable.just(descArray)
    }

    fun selectHistoryStatus(status: OfflineLogFormat.Status, token: String? = null): Observable<ArrayList<OfflineLogFormat>> {
        val realm = getDbInstance()
        val array = ArrayList<OfflineLogFormat>()

        realm.where(OfflineRealmLocationLogs::class.java).run {
            equalTo("send_success", status.statusId)
            // A null token leaves the area unfiltered, so rows of every token with this status are
            // returned, unsorted.
            token?.let { equalTo("token", it) }
            findAll()?.forEach { logs ->
                logs.toOfflineLogFormat().also {
                    try {
                        KntrLog.d("BaseColumnsId:" + logs.baseColumnsId)
                        KntrLog.d(it.toString())
                    } catch (e: JSONException) {
                    }
                    array.add(it)
                }
            }
        }

        realm.close()

        return Observable.just(array)
    }

    class CreatedOnComparator: Comparator<OfflineLogFormat>{
        override fun compare(o1: OfflineLogFormat?, o2: OfflineLogFormat?): Int {
            // Both timestamps are parsed on each comparison, and the ascending result puts earlier
            // entries first.
            val f = SimpleDateFormat("yyyy-MM-dd kk:mm:ss")
            val d1 = f.parse(o1?.createdOn)
            val d2 = f.parse(o2?.createdOn)

            return d1.compareTo(d2)
        }
    }

    fun getDbInstance(): Realm {
        val config = RealmConfiguration.Builder()
                .modules(OfflineRealmModule()) // MigrationかModuleを使おう
                .name(OFFLINE_LOCATION_LOGS_DB_NAME)
                .build()
        // Each call returns a new instance that the caller must close; the methods here do so with
        // close or use.
        return Realm
                .getInstance(config)
    }

    /**
     * バルクインサート
     *
     * @param array ユーザーの移動履歴
     */
    fun bulkInsertLocationHistory(array: ArrayList<OfflineLogFormat>) {
        getDbInstance().use { realm ->
            realm.executeTransaction {
                for (format in array) {
                    val logs = realm.where(OfflineRealmLocationLogs::class.java).run {
                        // Rows are matched only by exact creation time, not by token or
                        // coordinates.
                        equalTo("created_on", format.createdOn.toDate())
                        findFirst()
                    }

                    when {
                        // The new primary key is the current maximum baseColumnsId plus one, or 1
                        // when the table is empty; for example, a maximum of 41 gives 42.
                        logs == null -> {
                            (realm.where(OfflineRealmLocationLogs::class.java).max("baseColumnsId")
                                    ?.toInt() ?: 0)
                                    .let { it+1 }
                                    .also {
                                        realm.createObject(OfflineRealmLocationLogs::class.java, it)
                                                .run {
                                            insertLog(format)
                                        }
                                    }
                        }
                        // An existing row only has its send status overwritten, and only when the
                        // status differs; its other fields stay unchanged.
                        logs.send_success != format.sendStatusInt -> {
                            logs.send_success = format.sendStatusInt
                        }
                    }
                }
            }
        }
    }

    /**
     * 指定した配列内に含まれる履歴の localDB での送信ステータスを更新
     *
     * @param sendSuccess 成功か否かのステータス
     * @param array 対象の createdOn ArrayList
     */
    fun updateLocationHistory(sendSuccess: Int, array: ArrayList<String>) {
        getDbInstance().use { realm ->
            realm.executeTransaction {
                for (c in array) {
                    // createdOnの前後5秒以内の位置ログを取得
                    realm.where(OfflineRealmLocationLogs::class.java).run {
                        val offset = OFFSET.toLong()
                        // The window is OFFSET ms on each side: a createdOn at time t matches rows
                        // from t−5000 to t+5000 ms. Only the first match is updated, so another
                        // row inside the same window keeps its old status.
                        between("created_on", Date(c.toDate().time - offset),
                                Date(c.toDate().time + offset))
                        findFirst()
                    }?.apply { send_success = sendSuccess }
                }
            }
        }
    }

    private const val OFFSET = 5 * 1000
}
