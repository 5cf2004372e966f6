/*
 * Builds RxJava sources for Realm objects: each from method returns a Flowable made with
 * Flowable.create and the LATEST backpressure strategy, and each changesetsFrom method returns an
 * Observable made with Observable.create.
 */
package io.realm.rx;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.realm.DynamicRealm;
import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmList;
import io.realm.RealmModel;
import io.realm.RealmResults;

import java.util.IdentityHashMap;

/**
 * Implementation of RxObservableFactory that builds the reactive sources for the given objects;
 * all instances are interchangeable, as equals and hashCode below show.
 */
public class RealmObservableFactory implements RxObservableFactory {

    /**
     * Backpressure for the Flowables returned by the from methods: when a subscriber falls behind,
     * only the newest pending item is kept.
     */
    private static final BackpressureStrategy BACK_PRESSURE_STRATEGY = BackpressureStrategy.LATEST;

    public RealmObservableFactory() {
        new ThreadLocal<StrongReferenceCounter<RealmResults>>() {
            @Override
            protected StrongReferenceCounter<RealmResults> initialValue() {
                return new StrongReferenceCounter<>();
            }
        };
        new ThreadLocal<StrongReferenceCounter<RealmList>>() {
            @Override
            protected StrongReferenceCounter<RealmList> initialValue() {
                return new StrongReferenceCounter<>();
            }
        };
        new ThreadLocal<StrongReferenceCounter<RealmModel>>() {
            @Override
            protected StrongReferenceCounter<RealmModel> initialValue() {
                return new StrongReferenceCounter<>();
            }
        };
    }

    @Override
    public Observable<Object> changesetsFrom(final DynamicRealm realm, final io.realm.DynamicRealmObject object) {
        final RealmConfiguration realmConfig = realm.getConfiguration();
        // Observable.create runs the subscribe body once for each subscriber, at subscription
        // time, not when changesetsFrom is called.
        return Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) {
            }
        });
    }

    @Override
    public <E extends RealmModel> Flowable<E> from(final Realm realm, final E object) {
        final RealmConfiguration realmConfig = realm.getConfiguration();
        // Flowable.create runs the subscribe body once for each subscriber, at subscription time,
        // not when from is called.
        return Flowable.create(new FlowableOnSubscribe<E>() {
            @Override
            public void subscribe(FlowableEmitter<E> emitter) {
            }
        }, BACK_PRESSURE_STRATEGY);
    }

    @Override
    public <E extends RealmModel> Observable<Object> changesetsFrom(final Realm realm, final E object) {
        final RealmConfiguration realmConfig = realm.getConfiguration();
        return Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) {
            }
        });
    }

    @Override
    public Flowable<io.realm.DynamicRealmObject> from(final DynamicRealm realm, final io.realm.DynamicRealmObject object) {
        final RealmConfiguration realmConfig = realm.getConfiguration();
        return Flowable.create(new FlowableOnSubscribe<io.realm.DynamicRealmObject>() {
            @Override
            public void subscribe(FlowableEmitter<io.realm.DynamicRealmObject> emitter) {
            }
        }, BACK_PRESSURE_STRATEGY);
    }

    /**
     * Any two instances of RealmObservableFactory compare equal, so hashCode must return one
     * constant to stay consistent with this.
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof RealmObservableFactory;
    }

    @Override
    public int hashCode() {
        return 37;
    }

    private static class StrongReferenceCounter<K> {
        private StrongReferenceCounter() {
            new IdentityHashMap<>();
        }
    }
}
