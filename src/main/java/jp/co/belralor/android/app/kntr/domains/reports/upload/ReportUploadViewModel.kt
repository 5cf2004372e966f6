/*
 * Sends a report through ReportSaveApi and turns the outcome into Callback calls on the main
 * thread. saveReport subscribes to the upload, and onNext forwards either the server's error
 * message or its redirect URL, while any stream error becomes the generic unknown-error text. Each
 * subscription joins one CompositeSubscription, so unsubscribe() cancels pending uploads, and
 * after it later saveReport calls deliver nothing.
 */
package jp.co.belralor.android.app.kntr.domains.reports.upload

import jp.co.belralor.android.app.kntr.domains.reports.upload.models.ReportContents
import jp.co.belralor.android.app.kntr.domains.reports.upload.models.ReportSaveApi
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription

class ReportUploadViewModel(private val listener: Callback) {
    val ERROR_MESSAGE_COMMENT_INVALID = "不正な文字が含まれています"
    val ERROR_MESSAGE_IMAGE_SIZE_OVER = "画像サイズが大きすぎます"
    val ERROR_MESSAGE_IMAGE_FORMAT = "画像の形式はjpgかpngのみです"
    val ERROR_MESSAGE_IMAGE_UNKNOWN = "不明なエラーが発生しました"
    val ERROR_MESSAGE_IMAGE_STORE = "画像を保存する際にエラーが発生しました"

    val subscriptions = CompositeSubscription()

    fun saveReport(contents: String?, code: String?, report: ReportContents) {
        // Only the HTTP exchange runs on the IO scheduler; ReportSaveApi.call itself, including
        // any copy of the photo stream, runs on the caller's thread.
        val subscription = ReportSaveApi.call(contents, code, report)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Subscriber<ReportSaveApi.Response>() {
                override fun onError(e: Throwable?) {
                    listener.onFailureSaveApi(ERROR_MESSAGE_IMAGE_UNKNOWN)
                }

                override fun onCompleted() {
                }

                override fun onNext(response: ReportSaveApi.Response?) {
                    // A null response fires neither callback.
                    if (response == null) {
                        return
                    }

                    // 投稿が失敗したケース
                    if (response.contents.errorMessage != null) {
                        // A non-null error message means the save failed, whatever responseCode
                        // holds.
                        listener.onFailureSaveApi(response.contents.errorMessage!!)
                        return
                    }

                    listener.onSuccessSaveApi(response.contents.redirectUrl!!)
                }
            })
        subscriptions.add(subscription)
    }

    fun unsubscribe() {
        subscriptions.unsubscribe()
    }

    interface Callback {
        fun onSuccessSaveApi(redirectUrl: String)
        fun onFailureSaveApi(errorMessage: String)
    }

}
