package io.realm.y0;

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
 * Implementation of b that builds the reactive sources for the given objects; all instances are
 * interchangeable, as equals and hashCode below show.
 */
public class a implements b {

    /**
     * Backpressure for the Flowables returned by b and d: when a subscriber falls behind, only the
     * newest pending item is kept.
     */
    private static final BackpressureStrategy a = BackpressureStrategy.LATEST;

    public a() {
        new ThreadLocal<h_2<RealmResults>>() {
            @Override
            protected h_2<RealmResults> initialValue() {
                return new h_2<>();
            }
        };
        new ThreadLocal<h_2<RealmList>>() {
            @Override
            protected h_2<RealmList> initialValue() {
                return new h_2<>();
            }
        };
        new ThreadLocal<h_2<RealmModel>>() {
            @Override
            protected h_2<RealmModel> initialValue() {
                return new h_2<>();
            }
        };
    }

    @Override
    public Observable<Object> a(final DynamicRealm source, final io.realm.DynamicRealmObject object) {
        final RealmConfiguration realm = source.getConfiguration();
        return Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) {
            }
        });
    }

    @Override
    public <E extends RealmModel> Flowable<E> b(final Realm source, final E object) {
        final RealmConfiguration realm = source.getConfiguration();
        return Flowable.create(new FlowableOnSubscribe<E>() {
            @Override
            public void subscribe(FlowableEmitter<E> emitter) {
            }
        }, a);
    }

    @Override
    public <E extends RealmModel> Observable<Object> c(final Realm source, final E object) {
        final RealmConfiguration realm = source.getConfiguration();
        return Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) {
            }
        });
    }

    @Override
    public Flowable<io.realm.DynamicRealmObject> d(final DynamicRealm source, final io.realm.DynamicRealmObject object) {
        final RealmConfiguration realm = source.getConfiguration();
        return Flowable.create(new FlowableOnSubscribe<io.realm.DynamicRealmObject>() {
            @Override
            public void subscribe(FlowableEmitter<io.realm.DynamicRealmObject> emitter) {
            }
        }, a);
    }

    /**
     * Any two instances of a compare equal, so hashCode must return one constant to stay
     * consistent with this.
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof a;
    }

    @Override
    public int hashCode() {
        return 37;
    }

    private static class h_2<K> {
        private h_2() {
            new IdentityHashMap<>();
        }
    }
}
