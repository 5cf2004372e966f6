package jp.co.belralor.android.app.kntr.sharedmodels.validator.annotation

import jp.co.belralor.android.app.kntr.sharedmodels.validator.rule.NotEmptyRule

/**
 * 空文字不可
 * @param trim trim 処理実施（※ 未設定値：false）＊オプション＊
 * @param message エラーメッセージ（※ 未設定値："Must not be empty"）
 * @param messageResId エラーメッセージリソースID（※ 未設定値：-1）
 * @param sequence 実行順（※ 未設定値：-1）＊オプション＊
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FIELD)
@ValidateUsing(
  clazz = NotEmptyRule::class
)
annotation class NotEmpty(
  val trim: Boolean = false,
  val message: String = "Must not be empty",
  val messageResId: Int = -1,
  val sequence: Int = -1
)
