package jp.co.belralor.android.app.kntr.sharedmodels.validator.annotation

import jp.co.belralor.android.app.kntr.sharedmodels.validator.rule.EmailOrLoginIdRule

/**
 * メールアドレス or ログインID
 * @param message エラーメッセージ（※ 未設定値："Invalid email (or loginid)"）
 * @param messageResId エラーメッセージリソースID（※ 未設定値：-1）
 * @param sequence 実行順（※ 未設定値：-1）＊オプション＊
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FIELD)
@ValidateUsing(
  clazz = EmailOrLoginIdRule::class
)
/**
 * Runtime retention makes this readable by reflection. Input containing "@" is checked as an
 * email, other input as a login ID.
 */
annotation class EmailOrLoginId(
  val message: String = "Invalid email (or loginid)",
  val messageResId: Int = -1,
  val sequence: Int = -1
)
