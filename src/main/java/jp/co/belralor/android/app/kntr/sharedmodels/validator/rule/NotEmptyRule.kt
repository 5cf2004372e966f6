/*
 * Fails a String field that is empty, optionally after trimming, with NG_NOT_EMPTY; annotations
 * other than NotEmpty yield null.
 */
package jp.co.belralor.android.app.kntr.sharedmodels.validator.rule

import jp.co.belralor.android.app.kntr.sharedmodels.validator.ValidationError
import jp.co.belralor.android.app.kntr.sharedmodels.validator.ValidationErrorStatus
import jp.co.belralor.android.app.kntr.sharedmodels.validator.annotation.NotEmpty

/**
 * 空文字不可
 *
 */
class NotEmptyRule : ValidationRule() {
  /**
   * バリデーションチェック
   * @param value フィールド値
   * @param annotation アノテーションクラス
   * @return 検証エラー
   */
  override fun validate(value : Any?, annotation : Annotation): ValidationError? {

    return when(annotation){
      is NotEmpty -> {
        // With trim on, a blank value such as "   " becomes empty and fails; with it off the same
        // value passes.
        val targetValue = when(annotation.trim){
          // The cast has no type check, so a null field throws rather than counting as empty.
          true -> (value as String).trim()
          else -> value as String
        }
        when(targetValue.isEmpty()){
          true -> ValidationError(
            errorCode = ValidationErrorStatus.NG_NOT_EMPTY,
            sequence = annotation.sequence,
            errorMessageResId = annotation.messageResId,
            errorMessage = annotation.message
          )
          else -> null
        }
      }
      else -> null
    }
  }
}
