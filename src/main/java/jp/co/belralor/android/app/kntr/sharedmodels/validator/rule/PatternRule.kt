/*
 * Checks a non-empty String field against the regular expression in a Pattern annotation, failing
 * with NG_NOT_PATTERN when it does not match.
 */
package jp.co.belralor.android.app.kntr.sharedmodels.validator.rule

import jp.co.belralor.android.app.kntr.sharedmodels.validator.ValidationError
import jp.co.belralor.android.app.kntr.sharedmodels.validator.ValidationErrorStatus
import jp.co.belralor.android.app.kntr.sharedmodels.validator.annotation.Pattern

/**
 * 正規表現
 *
 */
class PatternRule : ValidationRule() {
  /**
   * バリデーションチェック
   * @param value フィールド値
   * @param annotation アノテーションクラス
   * @return 検証エラー
   */
  override fun validate(value : Any?, annotation : Annotation): ValidationError? {

    return when(value){
      is String -> {
        // An empty string returns null before the regex is applied, so an empty field passes even
        // when the pattern would reject it; non-String values also pass.
        when(value.isEmpty()){
          true -> null
          false -> when(annotation){
            is Pattern -> {
              // Regex.matches requires the whole value to match; e.g. "[0-9]+" rejects "12a".
              val regex = Regex(annotation.regex)
              when(regex.matches(value)){
                true -> null
                false -> ValidationError(
                  errorCode = ValidationErrorStatus.NG_NOT_PATTERN,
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
      else -> null
    }
  }
}
