/*
 * Fails a Double field that exceeds the DecimalMax annotation's value with NG_OVER_DECIMAL_MAX; an
 * equal value passes, and annotations of any other type yield null.
 */
package jp.co.belralor.android.app.kntr.sharedmodels.validator.rule

import jp.co.belralor.android.app.kntr.sharedmodels.validator.ValidationError
import jp.co.belralor.android.app.kntr.sharedmodels.validator.ValidationErrorStatus
import jp.co.belralor.android.app.kntr.sharedmodels.validator.annotation.DecimalMax

/**
 * 値(Double) 最大
 *
 */
class DecimalMaxRule : ValidationRule() {
  /**
   * バリデーションチェック
   * @param value フィールド値
   * @param annotation アノテーションクラス
   * @return 検証エラー
   */
  override fun validate(value : Any?, annotation : Annotation): ValidationError? {

    return when(annotation){
      is DecimalMax -> {
        // Unlike the String rules, the value is cast without a type check, so a null or non-Double
        // value throws here instead of passing.
        val targetValue = value as Double
        when(targetValue <= annotation.value){
          true -> null
          false -> ValidationError(
            errorCode = ValidationErrorStatus.NG_OVER_DECIMAL_MAX,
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
