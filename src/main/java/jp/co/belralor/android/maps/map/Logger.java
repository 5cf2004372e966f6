package jp.co.belralor.android.maps.map;

import android.util.Log;

/**
 * ロガー
 *
 */
public class Logger {

	/**
	 * debug文字列のログを出力する。
	 * @param message
	 */
	public static void debug(String message) {
		if (message == null) {
			return;
		}
		Log.d(new Exception().getStackTrace()[1].getClassName(), message);
	}

	/**
	 * error文字列のログを出力する。
	 * @param message
	 */
	public static void error(String message) {
		if (message == null) {
			return;
		}
		Log.e(new Exception().getStackTrace()[1].getClassName(), message);
	}

}
