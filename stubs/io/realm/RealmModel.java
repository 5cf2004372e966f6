/*
 * Stand-in for Realm's io.realm.RealmModel: the type of every model class (RealmObject is one).
 */
package io.realm;

public interface RealmModel {
}
