/*
 * Holds one validation failure: its status, an execution-order number, and a message kept both as
 * a string resource ID and as literal text; each rule shown builds one for a failed check.
 */
package jp.co.belralor.android.app.kntr.sharedmodels.validator

import jp.co.belralor.android.app.kntr.App

/**
 * 検証エラー
 */
class ValidationError {

	/** エラーステータス */
	private var errorCode = ValidationErrorStatus.OK

	/** 実行順 */
	var sequence: Int private set

	/** エラーメッセージ（リソースID） */
	private var errorMessageResId = -1
	/** エラーメッセージ */
	private var errorMessage: String

	/**
	 * Resolved on every read: an ID of 0 or more is looked up through App.context, while the unset
	 * value -1 returns the literal text.
	 */
	val message: String
		get() = if (errorMessageResId > -1) App.context
			.getString(errorMessageResId) else errorMessage

	/**
	 * コンストラクタ
	 * @param errorCode エラーステータス
	 * @param sequence 実行順
	 * @param errorMessageResId エラーメッセージリソースID（※ 未設定値: -1）
	 * @param errorMessage エラーメッセージ
	 */
	constructor(
		errorCode: ValidationErrorStatus = ValidationErrorStatus.OK,
		sequence: Int,
		errorMessageResId: Int,
		errorMessage: String
	) {
		this.errorCode = errorCode
		this.sequence = sequence
		this.errorMessageResId = errorMessageResId
		this.errorMessage = errorMessage
	}

	override fun toString(): String {
		return "[validation error] code ($errorCode), message : $message"
	}
}
