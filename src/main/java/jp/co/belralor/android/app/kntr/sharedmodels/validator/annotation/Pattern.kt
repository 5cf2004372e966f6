package jp.co.belralor.android.app.kntr.sharedmodels.validator.annotation

import jp.co.belralor.android.app.kntr.sharedmodels.validator.rule.PatternRule

/**
 * 正規表現
 * @param regex 正規表現
 * @param message エラーメッセージ（※ 未設定値："Invalid pattern"）
 * @param messageResId エラーメッセージリソースID（※ 未設定値：-1）
 * @param sequence 実行順（※ 未設定値：-1）＊オプション＊
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FIELD)
@ValidateUsing(
  clazz = PatternRule::class
)
annotation class Pattern(
  val regex: String,
  val message: String = "Invalid pattern",
  val messageResId: Int = -1,
  val sequence: Int = -1
)
