/*
 * Contract for an area group: an integer id, a column name and a zoom threshold for hiding its
 * label.
 */
package jp.co.belralor.android.app.kntr.domains.boundarymap.models.data

interface AreaGroup {
    fun areaGroupId(): Int
    fun columnName(): String
    fun getZoomLevelToHideLabel(): Double
}
