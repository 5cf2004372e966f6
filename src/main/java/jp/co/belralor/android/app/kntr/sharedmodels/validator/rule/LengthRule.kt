/*
 * Checks a String field's length against the Length annotation's min and max, optionally after
 * trimming, reporting NG_UNDER_LENGTH below min and NG_OVER_LENGTH above max.
 */
package jp.co.belralor.android.app.kntr.sharedmodels.validator.rule

import jp.co.belralor.android.app.kntr.sharedmodels.validator.ValidationError
import jp.co.belralor.android.app.kntr.sharedmodels.validator.ValidationErrorStatus
import jp.co.belralor.android.app.kntr.sharedmodels.validator.annotation.Length

/**
 * 文字数長さ
 *
 */
class LengthRule : ValidationRule() {
  /**
   * バリデーションチェック
   * @param value フィールド値
   * @param annotation アノテーションクラス
   * @return 検証エラー
   */
  override fun validate(value : Any?, annotation : Annotation): ValidationError? {

    return when(annotation){
      is Length -> {
        // The value is cast without a type check, so a null or non-String field throws instead of
        // passing.
        val targetValue = when(annotation.trim){
          true -> (value as String).trim()
          false -> value as String
        }
        // Bounds are inclusive and min is tested first; with min 2 and max 5, "abcdef" (length 6)
        // fails as over, while with trim on " a " counts as length 1 and fails as under.
        when(targetValue.length < annotation.min){
          true -> ValidationError(
            errorCode = ValidationErrorStatus.NG_UNDER_LENGTH,
            sequence = annotation.sequence,
            errorMessageResId = annotation.messageResId,
            errorMessage = annotation.message
          )
          false -> when(targetValue.length > annotation.max){
            true -> ValidationError(
              errorCode = ValidationErrorStatus.NG_OVER_LENGTH,
              sequence = annotation.sequence,
              errorMessageResId = annotation.messageResId,
              errorMessage = annotation.message
            )
            false -> null
          }
        }
      }
      else -> null
    }
  }
}
