package jp.co.belralor.android.app.kntr.sharedmodels.validator.annotation

import jp.co.belralor.android.app.kntr.sharedmodels.validator.rule.LengthRule

/**
 * 文字数長さ
 * @param min 最小値（※ 未設定値：MIN_VALUE）
 * @param max 最大値（※ 未設定値：MAX_VALUE）
 * @param message エラーメッセージ（※ 未設定値："Invalid length"）
 * @param messageResId エラーメッセージリソースID（※ 未設定値：-1）
 * @param trim trim 処理実施（※ 未設定値：false）＊オプション＊
 * @param sequence 実行順（※ 未設定値：-1）＊オプション＊
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FIELD)
@ValidateUsing(
  clazz = LengthRule::class
)
/**
 * The defaults leave that side unbounded. Bounds are inclusive: with min = 4 and max = 15, lengths
 * 4 to 15 pass. trim applies before counting.
 */
annotation class Length(
  val min: Int = Int.MIN_VALUE,
  val max: Int = Int.MAX_VALUE,
  val message: String = "Invalid length",
  val messageResId: Int = -1,
  val trim: Boolean = false,
  val sequence: Int = -1
)
