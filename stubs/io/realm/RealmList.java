/*
 * Stand-in for Realm's io.realm.RealmList: the list field type of the model classes. A plain list;
 * the Realm file keeps its objects inside their owner (see Realm).
 */
package io.realm;

import java.util.ArrayList;

public class RealmList<E> extends ArrayList<E> {

    public RealmList() {
    }
}
