/*
 * Stages of the polygon download, sent as names in status broadcasts.
 */
package jp.co.belralor.android.app.kntr.domains.boundarymap.models

enum class DownloadStatus {
    STATUS_STARTED,
    STATUS_DOWNLOADING,
    STATUS_SAVING,
    STATUS_UNZIPPING,
    STATUS_DONE,
    STATUS_CANCEL,
    STATUS_ERROR
}
