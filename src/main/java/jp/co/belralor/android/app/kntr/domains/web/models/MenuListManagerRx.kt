/*
 * Wraps each MenuListManager getter in an Observable that subscribes on the io scheduler.
 * Observable.just takes an already computed value, so the getter, including its JSON parsing, runs
 * on the calling thread when the method is called; subscribeOn moves only the delivery of that
 * value.
 */
package jp.co.belralor.android.app.kntr.domains.web.models

import android.graphics.Bitmap
import rx.Observable
import rx.schedulers.Schedulers

object MenuListManagerRx {
    fun getIcons(id: Int) : Observable<ArrayList<Bitmap?>> {
        // An exception from the getter, such as getLabelText for an unknown id, is thrown to the
        // caller here instead of reaching onError.
        return Observable.just(MenuListManager.getIcons(id))
            .subscribeOn(Schedulers.io())
    }

    fun getId(link: String): Observable<Int> {
        return Observable.just(MenuListManager.getId(link))
            .subscribeOn(Schedulers.io())
    }

    fun getLabelText(id: Int): Observable<String> {
        return Observable.just(MenuListManager.getLabelText(id))
            .subscribeOn(Schedulers.io())
    }

    fun getLink(id: Int): Observable<String> {
        return Observable.just(MenuListManager.getLink(id))
            .subscribeOn(Schedulers.io())
    }

    fun getLinks(): Observable<ArrayList<String>> {
        return Observable.just(MenuListManager.getLinks())
            .subscribeOn(Schedulers.io())
    }

    fun getMenuList(): Observable<ArrayList<Int>> {
        return Observable.just(MenuListManager.getMenuList())
            .subscribeOn(Schedulers.io())
    }

    fun isIdValid(id: Int) : Observable<Boolean> {
        return Observable.just(MenuListManager.isIdValid(id))
            .subscribeOn(Schedulers.io())
    }
}
