package jp.co.belralor.android.app.kntr.sharedmodels.validator.annotation

import jp.co.belralor.android.app.kntr.sharedmodels.validator.rule.EmailRule

/**
 * メールアドレス
 * @param message エラーメッセージ（※ 未設定値："Invalid email"）
 * @param messageResId エラーメッセージリソースID（※ 未設定値：-1）
 * @param sequence 実行順（※ 未設定値：-1）＊オプション＊
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FIELD)
@ValidateUsing(
  clazz = EmailRule::class
)
/**
 * Runtime retention lets this annotation and its ValidateUsing rule be read by reflection; a
 * messageResId above -1 replaces message.
 */
annotation class Email(
  val message: String = "Invalid email",
  val messageResId: Int = -1,
  val sequence: Int = -1
)
