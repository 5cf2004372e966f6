package jp.co.belralor.android.app.kntr.sharedmodels.location.providers.parser

import jp.co.belralor.android.app.kntr.traditional.Feature

/**
 * 位置情報の取得結果を保持する。
 */
data class SpmodeLocationResult(
        var resultCode: String? = null,
        var errorMessage: String? = null,
        var errorCode: String? = null,
        var featureList: ArrayList<Feature> = ArrayList()
)
