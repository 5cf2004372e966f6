package jp.co.belralor.android.app.kntr.sharedmodels.validator

/**
 * 検証エラーステータス
 */
enum class ValidationErrorStatus {
  OK,                       // 成功
  NG_NOT_ASSERT_FALSE,      // 失敗（アサーション：False）
  NG_NOT_ASSERT_TRUE,       // 失敗（アサーション：True）
  NG_NOT_CHECKED,           // 失敗（チェック状態：未チェック）
  NG_OVER_DECIMAL_MAX,      // 失敗（値が大きい）
  NG_UNDER_DECIMAL_MIN,     // 失敗（値が小さい）
  NG_NOT_EMAIL,             // 失敗（メールアドレス：書式）
  /**
   * EmailOrLoginIdRule returns this for every failure, whether the input was checked as an email
   * or as a login ID.
   */
  NG_NOT_EMAIL_BY_OR_LOGIN_ID,  // 失敗（メールアドレス or ログインID：書式）
  NG_NOT_LOGIN_ID_BY_OR_LOGIN_ID,  // 失敗（ログインID：書式）
  NG_OVER_LENGTH,           // 失敗（文字列：長さ）
  NG_UNDER_LENGTH,          // 失敗（文字列：長さ）
  NG_NOT_EMPTY,             // 失敗（文字列：空文字）
  NG_NOT_PATTERN,           // 失敗（文字列：正規表現）
}
