/*
 * Reads and updates area records kept in per-type Realm databases that AreaDatabase opens. It
 * marks areas as gotten, counts all or gotten areas with an optional group filter, renames certain
 * stored area names, and finds the area that contains a point. Every method opens its database
 * through AreaDatabase.getDb, plus getPolygonDb for the point lookup, inside use, so each call
 * closes what it opened. When no database is available, each method falls back to 0, false, null
 * or no change. Writes run inside executeTransaction, so each method's changes commit together,
 * and no state is kept between calls.
 */
package jp.co.belralor.android.app.kntr.domains.boundarymap.models

import app.core.GeoPoint
import jp.co.belralor.android.app.kntr.domains.boundarymap.models.data.Area
import jp.co.belralor.android.app.kntr.domains.boundarymap.models.data.AreaGroup
import jp.co.belralor.android.app.kntr.domains.boundarymap.models.data.AreaPolygon

object AreaDataHelper {

    /**
     * Replaces the gotten flags as a whole: every area is cleared first, then each id in gotten is
     * set, so an empty list leaves no area gotten. Ids with no matching row are skipped silently,
     * and a duplicate id just sets the same flag twice. Both steps share one transaction, so no
     * reader sees the state where flags are cleared but not yet set.
     */
    fun clearAndUpdateGottenArea(type: Area.Type, gotten: List<Short>) {
        AreaDatabase.getDb(type)?.use { db ->
            db.executeTransaction {
                val allArea = db.where(Area::class.java).findAll()
                allArea.forEach { area ->
                    area.isGotten = false
                }

                // Runs one query per id, so the cost grows with the size of the list.
                gotten.forEach { gottenAreaId ->
                    db.where(Area::class.java)
                        .equalTo("areaId", gottenAreaId)
                        .findFirst()
                        ?.isGotten = true
                }
            }
        }
    }

    /**
     * Counts areas of the given type, restricted to the group's column and id when group is
     * non-null; with a null group every row counts.
     */
    fun countAllArea(areaType: Area.Type, group: AreaGroup?): Int = AreaDatabase.getDb(areaType)
        ?.use { db ->
            val request = db.where(Area::class.java)
            // The query builder is changed in place, so the filter added here also applies to the
            // count below.
            group?.let {
                request.equalTo(it.columnName(), it.areaGroupId())
            }
            // count returns a Long, which is narrowed to Int here.
            request.count().toInt()
        } ?: 0


    /**
     * Uses the same filter as countAllArea plus isGotten, so for the same arguments the result
     * never exceeds countAllArea's.
     */
    fun countGottenArea(areaType: Area.Type, group: AreaGroup?): Int = AreaDatabase.getDb(areaType)
        ?.use { db ->
            val request = db.where(Area::class.java)
            group?.let {
                request.equalTo(it.columnName(), it.areaGroupId())
            }
            request.equalTo("isGotten", true).count().toInt()
        } ?: 0


    /**
     * Renames the first Kuni area whose name exactly matches the first literal. Once renamed, the
     * query finds nothing, so repeated calls change nothing.
     */
    fun fixAreaName() {
        AreaDatabase.getDb(Area.Type.Kuni)?.use { db ->
            db.executeTransaction {
                db.where(Area::class.java)
                    .equalTo("areaName", "那須\uff65太田原")
                    .findFirst()
                    ?.let {
                        it.areaName = "那須\uff65大田原"
                    }
            }
        }
    }

    /**
     * Applies a fixed list of renames to Sora areas, each changing only the first record whose
     * name matches exactly. No new name equals any old name in the list, so the renames don't
     * chain and their order doesn't matter. Running it again finds no matches and changes nothing.
     */
    fun fixSoraAreaName() {
        AreaDatabase.getDb(Area.Type.Sora)?.use { db ->
            db.executeTransaction {
                db.where(Area::class.java)
                    .equalTo("areaName", "東新井")
                    .findFirst()
                    ?.let { area ->
                        area.areaName = "片柳"
                    }

                db.where(Area::class.java)
                    .equalTo("areaName", "月不見滝")
                    .findFirst()
                    ?.let { area ->
                        area.areaName = "月不見の池"
                    }

                db.where(Area::class.java)
                    .equalTo("areaName", "萩生")
                    .findFirst()
                    ?.let { area ->
                        area.areaName = "荻生"
                    }

                db.where(Area::class.java)
                    .equalTo("areaName", "武蔵丘森林公園")
                    .findFirst()
                    ?.let { area ->
                        area.areaName = "武蔵丘陵森林公園"
                    }

                db.where(Area::class.java)
                    .equalTo("areaName", "井倉渓")
                    .findFirst()
                    ?.let { area ->
                        area.areaName = "井倉峡"
                    }

                db.where(Area::class.java)
                    .equalTo("areaName", "鷲泊")
                    .findFirst()
                    ?.let { area ->
                        area.areaName = "鴛泊"
                    }

                db.where(Area::class.java)
                    .equalTo("areaName", "大前")
                    .findFirst()
                    ?.let { area ->
                        area.areaName = "嬬恋"
                    }

                db.where(Area::class.java)
                    .equalTo("areaName", "温泉地温泉")
                    .findFirst()
                    ?.let { area ->
                        area.areaName = "湯泉地温泉"
                    }

                db.where(Area::class.java)
                    .equalTo("areaName", "九州民芸村")
                    .findFirst()
                    ?.let { area ->
                        area.areaName = "河内貯水池"
                    }

                db.where(Area::class.java)
                    .equalTo("areaName", "グランディ科学ランド")
                    .findFirst()
                    ?.let { area ->
                        area.areaName = "姿川"
                    }

                db.where(Area::class.java)
                    .equalTo("areaName", "木曽温泉")
                    .findFirst()
                    ?.let { area ->
                        area.areaName = "三岳"
                    }

                db.where(Area::class.java)
                    .equalTo("areaName", "杉坂")
                    .findFirst()
                    ?.let { area ->
                        area.areaName = "杉阪"
                    }

                db.where(Area::class.java)
                    .equalTo("areaName", "日本昭和村")
                    .findFirst()
                    ?.let { area ->
                        area.areaName = "みのかも"
                    }

                db.where(Area::class.java)
                    .equalTo("areaName", "戸倉")
                    .findFirst()
                    ?.let { area ->
                        area.areaName = "戸倉上山田温泉"
                    }

                db.where(Area::class.java)
                    .equalTo("areaName", "木崎湖")
                    .findFirst()
                    ?.let { area ->
                        area.areaName = "仁科三湖"
                    }

                db.where(Area::class.java)
                    .equalTo("areaName", "伊豆長岡")
                    .findFirst()
                    ?.let { area ->
                        area.areaName = "韮山"
                    }
            }
        }
    }

    /**
     * Returns the area of the given type that contains geo, or null if either database is missing
     * or no candidate polygon contains the point.
     */
    fun getAreaOfLocation(type: Area.Type, geo: GeoPoint): Area? = AreaDatabase.getDb(type)
        ?.use { db ->
            AreaDatabase.getPolygonDb(type)
                ?.use { polyDb ->
                    // Narrow candidates by bounding box, then test the actual polygon
                    val areaList = db.where(Area::class.java)
                        .lessThanOrEqualTo("minLat", geo.latitude())
                        .greaterThanOrEqualTo("maxLat", geo.latitude())
                        .lessThanOrEqualTo("minLng", geo.longitude())
                        .greaterThanOrEqualTo("maxLng", geo.longitude())
                        .findAll()

                    // Candidates whose bounding box holds the point are checked in query order,
                    // and the first whose polygon passes inThisPolygon wins. An area with no
                    // stored polygon is skipped.
                    areaList?.forEach { area ->
                        val polygon = polyDb.where(AreaPolygon::class.java)
                            .equalTo("areaId", area.areaId)
                            .findFirst()
                        if (null != polygon && polygon.inThisPolygon(geo)) {
                            // This return leaves getAreaOfLocation itself. Because use is inline
                            // with a finally block, both databases are still closed, and
                            // toStandAlone runs while they are still open.
                            return area.toStandAlone()
                        }
                    }
                    null
                }
        }

    /**
     * True only when the Kuni area with areaId 601 exists and is marked gotten; false when no
     * database opens. The return exits the function directly, and use still closes the database.
     */
    fun horaijimaGotten(): Boolean = AreaDatabase.getDb(Area.Type.Kuni)?.use { db ->
        return db.where(Area::class.java)
            .equalTo("areaId", 601)
            .equalTo("isGotten", true)
            .count() > 0
    } ?: false
}
