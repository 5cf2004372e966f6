package io.realm.y0;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.realm.DynamicRealm;
import io.realm.DynamicRealmObject;
import io.realm.Realm;
import io.realm.RealmModel;

/**
 * a and c return Observables; b and d return Flowables.
 */
public interface b {
    Observable<Object> a(DynamicRealm source, DynamicRealmObject object);
    <E extends RealmModel> Flowable<E> b(Realm source, E object);

    <E extends RealmModel> Observable<Object> c(Realm source, E object);
    Flowable<DynamicRealmObject> d(DynamicRealm source, DynamicRealmObject object);
}
