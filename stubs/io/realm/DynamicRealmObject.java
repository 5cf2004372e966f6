/*
 * Stand-in for Realm's io.realm.DynamicRealmObject (an object of a DynamicRealm): only its type,
 * which io/realm/rx uses.
 */
package io.realm;

public class DynamicRealmObject extends RealmObject {
}
