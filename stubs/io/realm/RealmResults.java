/*
 * Stand-in for Realm's io.realm.RealmResults: only the members the app calls. The objects a query
 * found, in a list that cannot be changed; the objects themselves are the Realm's own.
 */
package io.realm;

import java.lang.reflect.Field;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RealmResults<E extends RealmModel> extends AbstractList<E> {

    private final Class<E> clazz;
    private final List<E> objects;

    RealmResults(Class<E> clazz, List<E> objects) {
        this.clazz = clazz;
        this.objects = Collections.unmodifiableList(objects);
    }

    @Override
    public E get(int index) {
        return objects.get(index);
    }

    @Override
    public int size() {
        return objects.size();
    }

    /** The same objects ordered by the field; equal values keep their order, null comes first. */
    public RealmResults<E> sort(String fieldName, Sort sortOrder) {
        Field field = Realm.field(clazz, fieldName);
        Comparator<E> order = (a, b) -> {
            Object x = Realm.get(field, a);
            Object y = Realm.get(field, b);
            if (x == null || y == null) return x == null ? (y == null ? 0 : -1) : 1;
            return RealmQuery.compare(x, y);
        };
        List<E> sorted = new ArrayList<>(objects);
        sorted.sort(sortOrder == Sort.DESCENDING ? order.reversed() : order);
        return new RealmResults<>(clazz, sorted);
    }
}
