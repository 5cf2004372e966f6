package jp.co.belralor.android.app.kntr.traditional;

import android.text.TextUtils;

/**
 * One error report. functionId and userAgent must be non-empty; message, errorCd and note may be
 * null.
 */
public class ErrorLog {

	/**
	 * 機能ID
	 */
	private String functionId;

	/**
	 * ユーザエージェント
	 */
	private String userAgent;

	/**
	 * エラーメッセージ
	 */
	private String message;

	/**
	 * エラーコード
	 */
	private String errorCd;

	/**
	 * 補足情報
	 */
	private String note;

	/**
	 * コンストラクタ
	 * 
	 * @param functionId
	 * @param message
	 * @param errorCd
	 * @param userAgent
	 * @throws Exception
	 */
	public ErrorLog(String functionId, String message, String errorCd,
			String userAgent) throws Exception {
		// Null or empty values throw IllegalArgumentException before any field is set.
		if (TextUtils.isEmpty(functionId)) {
			throw new IllegalArgumentException("FunctionId is empty.");
		}

		if (TextUtils.isEmpty(userAgent)) {
			throw new IllegalArgumentException("UserAgent is empty.");
		}

		// This form leaves note null.
		this.functionId = functionId;
		this.userAgent = userAgent;
		this.message = message;
		this.errorCd = errorCd;
	}

	/**
	 * コンストラクタ
	 * 
	 * @param functionId
	 * @param message
	 * @param errorCd
	 * @param userAgent
	 * @param note
	 * @throws Exception
	 */
	public ErrorLog(String functionId, String message, String errorCd,
			String userAgent, String note) throws Exception {
		// Same checks as the four-argument form.
		if (TextUtils.isEmpty(functionId)) {
			throw new IllegalArgumentException("FunctionId is empty.");
		}

		if (TextUtils.isEmpty(userAgent)) {
			throw new IllegalArgumentException("UserAgent is empty.");
		}

		this.functionId = functionId;
		this.userAgent = userAgent;
		this.message = message;
		this.errorCd = errorCd;
		this.note = note;
	}

	/**
	 * エラーコードを取得
	 * 
	 * @return エラーコード
	 */
	public String getErrorCd() {
		return errorCd;
	}

	/**
	 * 機能IDを取得
	 * 
	 * @return 機能ID
	 */
	public String getFunctionId() {
		return functionId;
	}

	/**
	 * エラーメッセージを取得
	 * 
	 * @return エラーメッセージ
	 */
	public String getMessage() {
		return message;
	}

	/**
	 * 補足情報を取得
	 * 
	 * @return 補足情報
	 */
	public String getNote() {
		return note;
	}

	/**
	 * ユーザエージェントを取得
	 * 
	 * @return ユーザエージェント
	 */
	public String getUserAgent() {
		return userAgent;
	}

	@Override
	public String toString() {
		// userAgent is left out of this text.
		return "functionId=" + functionId + ",message=" + message + ",errorCd="
				+ errorCd + ",note=" + note;
	}
}
