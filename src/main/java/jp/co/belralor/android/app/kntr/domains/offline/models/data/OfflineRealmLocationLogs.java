/*
 * Holds one offline location log as a Realm record: latitude, longitude, a token, an integer send
 * status and a creation time, keyed by an integer primary key. insertLog copies an
 * OfflineLogFormat's values into the record, and toOfflineLogFormat builds a new OfflineLogFormat
 * from the stored values, turning the time into text. Every public getter and setter goes through
 * the realmGet$/realmSet$ pairs instead of the fields, so a subclass overriding those accessors,
 * such as a Realm proxy, sees each read and write.
 */
package jp.co.belralor.android.app.kntr.domains.offline.models.data;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;
import io.realm.jp_co_belralor_android_app_kntr_domains_offline_models_data_OfflineRealmLocationLogsRealmProxyInterface;

import java.text.SimpleDateFormat;
import java.util.Date;

import jp.co.belralor.android.app.kntr.domains.offline.models.OfflineLogFormat;

public class OfflineRealmLocationLogs extends RealmObject implements jp_co_belralor_android_app_kntr_domains_offline_models_data_OfflineRealmLocationLogsRealmProxyInterface {

    /** 緯度 **/
    private double latitude;

    /** 経度 **/
    private double longitude;

    /** 送信に使用するトークン **/
    private String token;

    /** 送信ステータス **/
    private int send_success;

    /** 作成日時 **/
    private Date created_on;

    /** ID **/
    @PrimaryKey
    private int baseColumnsId;

    public OfflineRealmLocationLogs() {
        // Realm のプロキシとして生成された場合はコンテキストを注入する
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // Defaults are written after the context injection and through the accessors, so an
        // overriding proxy receives them: zero coordinates, empty token, status 0 and the current
        // time.
        realmSet$latitude(0);
        realmSet$longitude(0);
        realmSet$token("");
        realmSet$send_success(0);
        realmSet$created_on(new Date());
        // As the primary key, each stored record needs a distinct value; left at 0, two records
        // would share the same key.
        realmSet$baseColumnsId(0);
    }

    public int getBaseColumnsId() {
        return realmGet$baseColumnsId();
    }

    public Date getCreated_on() {
        return realmGet$created_on();
    }

    public double getLatitude() {
        return realmGet$latitude();
    }

    public double getLongitude() {
        return realmGet$longitude();
    }

    public int getSend_success() {
        return realmGet$send_success();
    }

    public String getToken() {
        return realmGet$token();
    }

    /**
     * Only overwrites the five log values on this object; the id is not touched, so it must be set
     * separately with setBaseColumnsId.
     */
    public void insertLog(OfflineLogFormat log) {
        realmSet$latitude(log.getLatitude());
        realmSet$longitude(log.getLongitude());
        realmSet$token(log.getUserToken());
        realmSet$send_success(log.getSendStatusInt());
        realmSet$created_on(log.getCreatedOnDate());
    }

    public void setBaseColumnsId(int baseColumnsId) {
        realmSet$baseColumnsId(baseColumnsId);
    }

    public void setCreated_on(Date created_on) {
        realmSet$created_on(created_on);
    }

    public void setLatitude(double latitude) {
        realmSet$latitude(latitude);
    }

    public void setLongitude(double longitude) {
        realmSet$longitude(longitude);
    }

    public void setSend_success(int send_success) {
        realmSet$send_success(send_success);
    }

    public void setToken(String token) {
        realmSet$token(token);
    }

    /**
     * SimpleDateFormat uses the default time zone and locale, and a new one is made on each call;
     * a time of 3:05:09 PM gives the text 15:05:09.
     */
    public OfflineLogFormat toOfflineLogFormat() {
        // Send_success is used as an index into Status.values(), so a value outside that range
        // throws ArrayIndexOutOfBoundsException. Hours are 0-23, as createdOnDate reads them back.
        return new OfflineLogFormat(realmGet$latitude(),
                realmGet$longitude(),
                realmGet$token(),
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(realmGet$created_on()),
                OfflineLogFormat.Status.values()[realmGet$send_success()]);
    }

    /**
     * Plain field reads, the only place the fields are read.
     */
    @Override
    public double realmGet$latitude() {
        return latitude;
    }

    @Override
    public double realmGet$longitude() {
        return longitude;
    }

    @Override
    public String realmGet$token() {
        return token;
    }

    @Override
    public int realmGet$send_success() {
        return send_success;
    }


    @Override
    public Date realmGet$created_on() {
        return created_on;
    }

    @Override
    public int realmGet$baseColumnsId() {
        return baseColumnsId;
    }

    /**
     * Plain field writes with no checks, so any value, including a null token or time, is stored
     * as given.
     */
    public void realmSet$latitude(double latitude) {
        this.latitude = latitude;
    }

    public void realmSet$longitude(double longitude) {
        this.longitude = longitude;
    }

    public void realmSet$token(String token) {
        this.token = token;
    }

    public void realmSet$send_success(int send_success) {
        this.send_success = send_success;
    }

    public void realmSet$created_on(Date created_on) {
        this.created_on = created_on;
    }

    public void realmSet$baseColumnsId(int baseColumnsId) {
        this.baseColumnsId = baseColumnsId;
    }
}
