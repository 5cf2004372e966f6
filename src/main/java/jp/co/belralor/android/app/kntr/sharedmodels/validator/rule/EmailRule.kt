/*
 * Checks a String field against a case-insensitive email address pattern and returns NG_NOT_EMAIL
 * when it does not match; non-String values and annotations other than Email yield null.
 */
package jp.co.belralor.android.app.kntr.sharedmodels.validator.rule

import jp.co.belralor.android.app.kntr.sharedmodels.validator.ValidationError
import jp.co.belralor.android.app.kntr.sharedmodels.validator.ValidationErrorStatus
import jp.co.belralor.android.app.kntr.sharedmodels.validator.annotation.Email
import java.util.regex.Pattern

/**
 * メールアドレス
 *
 */
class EmailRule :
  ValidationRule() {
  /**
   * バリデーションチェック
   * @param value フィールド値
   * @param annotation アノテーションクラス
   * @return 検証エラー
   */
  override fun validate(value: Any?, annotation: Annotation): ValidationError? {

    val pattern = Pattern.compile(
      "^([*+!.&#\$|\\'\\\\%\\/0-9a-z^_`{}=?~:-]+)@(([0-9a-z-]+\\.)+[0-9a-z]{2,})$",
      Pattern.CASE_INSENSITIVE
    )

    // A null field passes here.
    return when(value) {
      is String -> {
        when(annotation){
          is Email -> {
            // Unlike EmailOrLoginIdRule, the value is not trimmed and has no length cap, so a
            // trailing space makes an otherwise valid address fail.
            when (pattern.matcher(value).matches()) {
              true -> null
              false -> ValidationError(
                sequence = annotation.sequence,
                errorCode = ValidationErrorStatus.NG_NOT_EMAIL,
                errorMessageResId = annotation.messageResId,
                errorMessage = annotation.message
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
