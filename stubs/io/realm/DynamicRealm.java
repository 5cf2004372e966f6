/*
 * Stand-in for Realm's io.realm.DynamicRealm (a Realm read without model classes): only its type
 * and getConfiguration(), which io/realm/rx uses. The app opens none.
 */
package io.realm;

public class DynamicRealm {

    private final RealmConfiguration configuration;

    DynamicRealm(RealmConfiguration configuration) {
        this.configuration = configuration;
    }

    public RealmConfiguration getConfiguration() {
        return configuration;
    }
}
