/*
 * Fails a Double field that falls below the DecimalMin annotation's value with
 * NG_UNDER_DECIMAL_MIN; the bound itself passes, and other annotation types yield null.
 */
package jp.co.belralor.android.app.kntr.sharedmodels.validator.rule

import jp.co.belralor.android.app.kntr.sharedmodels.validator.ValidationError
import jp.co.belralor.android.app.kntr.sharedmodels.validator.ValidationErrorStatus
import jp.co.belralor.android.app.kntr.sharedmodels.validator.annotation.DecimalMin

/**
 * 値(Double) 最小
 *
 */
class DecimalMinRule : ValidationRule() {
  /**
   * バリデーションチェック
   * @param value フィールド値
   * @param annotation アノテーションクラス
   * @return 検証エラー
   */
  override fun validate(value : Any?, annotation : Annotation): ValidationError? {

    return when(annotation){
      is DecimalMin -> {
        // The cast has no type check, so a null or non-Double field throws here rather than
        // returning null; 0.5 against a minimum of 1.0 fails.
        val targetValue = value as Double
        when(targetValue >= annotation.value){
          true -> null
          false -> ValidationError(
            errorCode = ValidationErrorStatus.NG_UNDER_DECIMAL_MIN,
            sequence = annotation.sequence,
            errorMessageResId = annotation.messageResId,
            errorMessage = annotation.message
          )
        }
      }
      else -> null
    }
  }
}
