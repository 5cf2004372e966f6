/*
 * Declares four factory methods, each taking a realm and one object from it: typed Realm calls
 * take a RealmModel subtype E, so from returns a Flowable of that same type, and DynamicRealm
 * calls take a DynamicRealmObject.
 */
package io.realm.rx;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.realm.DynamicRealm;
import io.realm.DynamicRealmObject;
import io.realm.Realm;
import io.realm.RealmModel;

/**
 * The changesetsFrom methods return Observables; the from methods return Flowables.
 */
public interface RxObservableFactory {
    Observable<Object> changesetsFrom(DynamicRealm realm, DynamicRealmObject object);
    <E extends RealmModel> Flowable<E> from(Realm realm, E object);

    <E extends RealmModel> Observable<Object> changesetsFrom(Realm realm, E object);
    Flowable<DynamicRealmObject> from(DynamicRealm realm, DynamicRealmObject object);
}
