/*
 * Persists one area in Realm: its id, name, level2 and pref ids, rank, whether it has been gotten,
 * its center point and the corners of its bounding rectangle. toStandAlone copies all twelve of
 * these fields into a fresh Area made with plain new, which is not attached to any Realm, so the
 * values can be kept and used apart from the database. The two nested enums are declared here, but
 * no field of Area holds a value of either.
 */
package jp.co.belralor.android.app.kntr.domains.boundarymap.models.data;

import io.realm.RealmObject;

public class Area extends RealmObject
{

    /**
     * Realm needs a public no-argument constructor on RealmObject subclasses to build instances
     * when it reads them back.
     */
    public Area() {}

    private short    areaId;

    private String  areaName;
    private short   level2Id;
    private byte    prefId;

    public enum PolygonType { DETAIL, LIGHT, NONE }

    /**
     * Each constant pairs a display string with an id that it returns by overriding id(): Kuni
     * gives 1 and Sora gives 2.
     */
    public enum Type {
        Kuni ("国") { @Override public Integer id() { return 1; } },
        Sora ("空") { @Override public Integer id() { return 2; } },
        ;

        public abstract Integer id();

        private String dispName;
        public String dispName() { return dispName;}

        Type(String dispName) { this.dispName = dispName; }
    }
    /**
     * Stored as a byte, so the rank is limited to -128..127.
     */
    private byte    rank;

    private boolean isGotten;         // エリアをゲット済みか否か

    private double centerLat;         // 各エリアペイントブルシェイプの中心座標
    private double centerLng;

    private double maxLat;         //  各エリアペイントブルシェイプの最大外接矩形の座標
    private double maxLng;

    /**
     * Together with maxLat and maxLng, these give the opposite corner of the same bounding
     * rectangle.
     */
    private double minLat;
    private double minLng;


    // 以降　getter, setter   ---------------------------------------

    public short getAreaId() {
        return areaId;
    }

    public void setAreaId(short areaId) {
        this.areaId = areaId;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public byte getRank() {
        return rank;
    }

    public void setRank(byte rank) {
        this.rank = rank;
    }

    public short getLevel2Id() {
        return level2Id;
    }

    public void setLevel2Id(short level2Id) { this.level2Id = level2Id; }

    public byte getPrefId() {
        return prefId;
    }

    public void setPrefId(byte prefId) { this.prefId = prefId; }

    public boolean isGotten() {
        return isGotten;
    }

    public void setGotten(boolean gotten) {
        isGotten = gotten;
    }

    public double getCenterLat() {
        return centerLat;
    }

    public void setCenterLat(double centerLat) {
        this.centerLat = centerLat;
    }

    public double getCenterLng() {
        return centerLng;
    }

    public void setCenterLng(double centerLng) {
        this.centerLng = centerLng;
    }

    public double getMaxLat() {
        return maxLat;
    }

    public void setMaxLat(double maxLat) {
        this.maxLat = maxLat;
    }

    public double getMaxLng() {
        return maxLng;
    }

    public void setMaxLng(double maxLng) {
        this.maxLng = maxLng;
    }

    public double getMinLat() {
        return minLat;
    }

    public void setMinLat(double minLat) {
        this.minLat = minLat;
    }

    public double getMinLng() {
        return minLng;
    }

    public void setMinLng(double minLng) {
        this.minLng = minLng;
    }

    /**
     * Each field is copied one by one, so any field added to Area must also be added here or the
     * copy will silently keep its default value.
     */
    public Area toStandAlone() {
        Area standAloneArea = new Area();
        standAloneArea.areaId = areaId;
        standAloneArea.areaName = areaName;
        standAloneArea.prefId = prefId;
        standAloneArea.level2Id = level2Id;
        standAloneArea.rank = rank;
        standAloneArea.isGotten = isGotten;
        standAloneArea.centerLat = centerLat;
        standAloneArea.centerLng = centerLng;
        standAloneArea.maxLat = maxLat;
        standAloneArea.maxLng = maxLng;
        standAloneArea.minLat = minLat;
        standAloneArea.minLng = minLng;
        return standAloneArea;
    }

}
