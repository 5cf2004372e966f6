package jp.co.belralor.android.app.kntr.sharedmodels.validator.annotation

import jp.co.belralor.android.app.kntr.sharedmodels.validator.rule.CheckedRule

/**
 * チェック
 * @param value 求める値（※ 未設定値：true）
 * @param message エラーメッセージ（※ 未設定値："Must be checked"）
 * @param messageResId エラーメッセージリソースID（※ 未設定値：-1）
 * @param sequence 実行順（※ 未設定値：-1）＊オプション＊
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FIELD)
@ValidateUsing(
  clazz = CheckedRule::class
)
annotation class Checked(
  val value: Boolean = true,
  val message: String = "Must be checked",
  val messageResId: Int = -1,
  val sequence: Int = -1
)
