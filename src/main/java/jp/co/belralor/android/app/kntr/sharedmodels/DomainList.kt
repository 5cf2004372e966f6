/*
 * Keeps an in-memory list of allowed hosts, filled from a JSON file on the static-files host.
 * setDomains builds a Retrofit service, runs the request on the io scheduler and appends each new
 * host, and containsDomain checks against that list. Until the request completes, every lookup
 * returns false.
 */
package jp.co.belralor.android.app.kntr.sharedmodels

import jp.co.belralor.android.app.kntr.extensions.buildDefault
import jp.co.belralor.android.app.kntr.traditional.lib.KntrLog
import retrofit2.Retrofit
import retrofit2.http.GET
import rx.Observable
import rx.Subscription
import rx.schedulers.Schedulers

object DomainList {

    /**
     * Only an exact string match counts, so a subdomain of a listed host does not match.
     */
    fun containsDomain(domain: String): Boolean {
        return list.contains(domain)
    }

    fun setDomains(): Subscription =
            getDomainWhiteListObservable()
                    .subscribeOn(Schedulers.io())
                    .subscribe({
                        response -> response.domainList.forEach {
                            // Hosts already present are skipped, so repeated calls add no
                            // duplicates; the list only grows.
                            if (!list.contains(it.host)) list.add(it.host)
                        }
                    }, {
                        // Errors are ignored.
                    })

    private fun getDomainWhiteListObservable(): Observable<DomainListResponse> {
        val builder = Retrofit.Builder()
        // The static host includes a path segment, so the base URL ends in that segment plus a
        // slash, and the GET path resolves beneath it.
        val retrofit = builder.buildDefault("https://" + KntrEndPoint.STATIC_FILES_HOST + "/")
        val service = retrofit.create(DomainListService::class.java)
        return service.getDomainList()
                .doOnError{
                    KntrLog.d("PrclMenuStats : " + it.message)
                }
                .doOnCompleted {
                    KntrLog.d("PrclMenuStats : " + "success!")
                }
    }


    private interface DomainListService {
        @GET("setting/allow_domain.json")
        fun getDomainList(): Observable<DomainListResponse>
    }

    data class DomainListResponse(val domainList: List<DomainListBody>) {
        data class DomainListBody(val key: String, val host: String)
    }

    private val list = ArrayList<String>()
}
