package jp.co.belralor.android.app.kntr.sharedmodels.validator.annotation

import jp.co.belralor.android.app.kntr.sharedmodels.validator.rule.DecimalMaxRule

/**
 * 値(Double) 最大
 * @param value 最大値
 * @param message エラーメッセージ（※ 未設定値："Too large"）
 * @param messageResId エラーメッセージリソースID（※ 未設定値：-1）
 * @param sequence 実行順（※ 未設定値：-1）＊オプション＊
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FIELD)
@ValidateUsing(
  clazz = DecimalMaxRule::class
)
annotation class DecimalMax(
  val value: Double,
  val message: String = "Too large",
  val messageResId: Int = -1,
  val sequence: Int = -1
)
