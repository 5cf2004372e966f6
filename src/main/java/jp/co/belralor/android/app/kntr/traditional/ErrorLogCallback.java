package jp.co.belralor.android.app.kntr.traditional;

/**
 * Receives the outcome of sending an error log; msg holds the error message.
 */
public interface ErrorLogCallback {

	// エラーログ送信時の結果コード
	public enum ResultCode {
		OK, // 正常
		NG, // 異常

		CANCEL, // キャンセル

		ERR_NETWORK, // 接続エラー
		ERR_NETWORK_CODE, // 接続エラーのコード

		ERR_DATA, // 応答データエラー
		ERR_DATA_CODE, // 応答データエラーのコード
	}

	/**
	 * API実行結果
	 * 
	 * @param code
	 * @param msg
	 *            エラーメッセージ
	 */
	public void onResultSendErrorLog(ResultCode code, String msg);
}
