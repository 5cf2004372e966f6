/*
 * Stand-in for the proxy interface that Realm's annotation processor generates for
 * OfflineRealmLocationLogs: the accessors of its stored fields.
 */
package io.realm;

import java.util.Date;

public interface jp_co_belralor_android_app_kntr_domains_offline_models_data_OfflineRealmLocationLogsRealmProxyInterface {
    double realmGet$latitude();
    void realmSet$latitude(double latitude);
    double realmGet$longitude();
    void realmSet$longitude(double longitude);
    String realmGet$token();
    void realmSet$token(String token);
    int realmGet$send_success();
    void realmSet$send_success(int sendSuccess);
    Date realmGet$created_on();
    void realmSet$created_on(Date createdOn);
    int realmGet$baseColumnsId();
    void realmSet$baseColumnsId(int baseColumnsId);
}
