package io.realm.y0;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.realm.a0;
import io.realm.g_2;
import io.realm.h_2;
import io.realm.u;

/**
 * a and c return Observables; b and d return Flowables.
 */
public interface b {
    Observable<Object> a(g_2 source, h_2 object);
    <E extends a0> Flowable<E> b(u source, E object);

    <E extends a0> Observable<Object> c(u source, E object);
    Flowable<h_2> d(g_2 source, h_2 object);
}
