package io.realm.y0;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.realm.a0;
import io.realm.f0;
import io.realm.g_2;
import io.realm.u;
import io.realm.x;
import io.realm.y;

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
        new ThreadLocal<h_2<f0>>() {
            @Override
            protected h_2<f0> initialValue() {
                return new h_2<>();
            }
        };
        new ThreadLocal<h_2<y>>() {
            @Override
            protected h_2<y> initialValue() {
                return new h_2<>();
            }
        };
        new ThreadLocal<h_2<a0>>() {
            @Override
            protected h_2<a0> initialValue() {
                return new h_2<>();
            }
        };
    }

    @Override
    public Observable<Object> a(final g_2 source, final io.realm.h_2 object) {
        final x realm = source.D();
        return Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) {
            }
        });
    }

    @Override
    public <E extends a0> Flowable<E> b(final u source, final E object) {
        final x realm = source.D();
        return Flowable.create(new FlowableOnSubscribe<E>() {
            @Override
            public void subscribe(FlowableEmitter<E> emitter) {
            }
        }, a);
    }

    @Override
    public <E extends a0> Observable<Object> c(final u source, final E object) {
        final x realm = source.D();
        return Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) {
            }
        });
    }

    @Override
    public Flowable<io.realm.h_2> d(final g_2 source, final io.realm.h_2 object) {
        final x realm = source.D();
        return Flowable.create(new FlowableOnSubscribe<io.realm.h_2>() {
            @Override
            public void subscribe(FlowableEmitter<io.realm.h_2> emitter) {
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
