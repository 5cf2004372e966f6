/*
 * Stand-in for Realm's io.realm.internal.RealmObjectProxy, the interface of the proxy classes that
 * Realm's annotation processor generates. The stand-in generates no proxies, so no object is one.
 */
package io.realm.internal;

public interface RealmObjectProxy {
    void realm$injectObjectContext();
}
