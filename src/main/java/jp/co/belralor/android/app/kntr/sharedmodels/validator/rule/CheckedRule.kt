/*
 * Checks a Boolean field against the expected value in a Checked annotation, returning an
 * NG_NOT_CHECKED error on mismatch and null on match.
 */
package jp.co.belralor.android.app.kntr.sharedmodels.validator.rule

import jp.co.belralor.android.app.kntr.sharedmodels.validator.ValidationError
import jp.co.belralor.android.app.kntr.sharedmodels.validator.ValidationErrorStatus
import jp.co.belralor.android.app.kntr.sharedmodels.validator.annotation.Checked

/**
 * チェック
 *
 */
class CheckedRule : ValidationRule() {
  /**
   * バリデーションチェック
   * @param value フィールド値
   * @param annotation アノテーションクラス
   * @return 検証エラー
   */
  override fun validate(value : Any?, annotation : Annotation): ValidationError? {

    // Non-Boolean values, including null, pass with no error rather than failing.
    return when(value) {
      is Boolean -> {
        when(val anno = annotation){
          is Checked -> {
            // Equality with the annotation's value is a pass; e.g. a field holding false against
            // an annotation value of true yields NG_NOT_CHECKED.
            when(value == anno.value){
              true -> null
              false -> ValidationError(
                errorCode = ValidationErrorStatus.NG_NOT_CHECKED,
                sequence = anno.sequence,
                errorMessageResId = anno.messageResId,
                errorMessage = anno.message
              )
            }
          }
          else -> null
        }
      }
      else -> null
    }
  }
}
