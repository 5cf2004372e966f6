/*
 * Stand-in for Realm's io.realm.RealmObject: the base class of the model classes. The Realm
 * stand-in stores the fields of its subclasses.
 */
package io.realm;

public abstract class RealmObject implements RealmModel {
}
