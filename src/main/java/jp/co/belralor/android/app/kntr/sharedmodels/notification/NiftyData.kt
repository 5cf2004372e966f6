package jp.co.belralor.android.app.kntr.sharedmodels.notification

/**
 * プッシュ通知の付加データ（アイコンとURI）を保持するクラス。
 */
data class NiftyData(var icon: String, var uri: String)
