package jp.co.belralor.android.app.kntr.sharedmodels.validator.annotation

import jp.co.belralor.android.app.kntr.sharedmodels.validator.rule.DecimalMinRule

/**
 * 値(Double) 最小
 * @param value 最小値
 * @param message エラーメッセージ（※ 未設定値："Too small"）
 * @param messageResId エラーメッセージリソースID（※ 未設定値：-1）
 * @param sequence 実行順（※ 未設定値：-1）＊オプション＊
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FIELD)
@ValidateUsing(
  clazz = DecimalMinRule::class
)
annotation class DecimalMin(
  val value: Double,
  val message: String = "Too small",
  val messageResId: Int = -1,
  val sequence: Int = -1
)
