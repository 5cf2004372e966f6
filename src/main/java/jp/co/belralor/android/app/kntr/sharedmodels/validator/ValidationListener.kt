package jp.co.belralor.android.app.kntr.sharedmodels.validator

/**
 * バリデーションリスナー
 */
interface ValidationListener {

	/**
	 * 成功（全バリデーション成功時）
	 */
	fun onValidationAllSucceeded()

	/**
	 * 失敗
	 * @param fieldName フィールド名称
	 * @param error 検証エラー
	 */
	fun onValidationFailed(fieldName: String, error: ValidationError)

	/**
	 * 成功
	 * @param fieldName フィールド名称
	 */
	fun onValidationSucceeded(fieldName: String)
}
