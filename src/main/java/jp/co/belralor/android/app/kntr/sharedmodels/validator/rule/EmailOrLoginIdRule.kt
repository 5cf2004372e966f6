/*
 * Validates a String as either an email address or a login ID, choosing the check by whether the
 * trimmed text contains an at sign. Email-like input must match the address pattern and be at most
 * 96 characters; anything else must be 4 to 15 characters, starting with a letter or digit
 * followed by letters, digits or underscores. Every failure returns NG_NOT_EMAIL_BY_OR_LOGIN_ID
 * with the annotation's sequence and messages; non-String values and other annotation types yield
 * null.
 */
package jp.co.belralor.android.app.kntr.sharedmodels.validator.rule

import jp.co.belralor.android.app.kntr.sharedmodels.validator.ValidationError
import jp.co.belralor.android.app.kntr.sharedmodels.validator.ValidationErrorStatus
import jp.co.belralor.android.app.kntr.sharedmodels.validator.annotation.EmailOrLoginId
import java.util.regex.Pattern

/**
 * メールアドレス or ログインID
 *
 */
class EmailOrLoginIdRule : ValidationRule() {
  /**
   * バリデーションチェック
   * @param value フィールド値
   * @param annotation アノテーションクラス
   * @return 検証エラー
   */
  override fun validate(value : Any?, annotation : Annotation): ValidationError? {

    return when(value) {
      is String -> {
        when(val anno = annotation){
          is EmailOrLoginId -> {
            // Trimming first means leading or trailing spaces neither count toward the length
            // limits nor break the patterns.
            val targetValue = value.trim()
            // Any at sign decides the branch, so "user@" is judged as an email and fails the
            // pattern rather than being tried as a login ID.
            when (targetValue.contains("@")) {
              true -> {
                // メールアドレスとしてチェック
                val pattern = Pattern.compile(
                  "^([*+!.&#\$|\\'\\\\%\\/0-9a-z^_`{}=?~:-]+)@(([0-9a-z-]+\\.)+[0-9a-z]{2,})$",
                  Pattern.CASE_INSENSITIVE
                )
                val matcher = pattern.matcher(targetValue)
                when(matcher.matches()){
                  true -> {
                    // The pattern already needs text on both sides of the at sign and a dotted
                    // domain, so only the upper limit of 96 can reject here.
                    when(targetValue.length in 1..96){
                      true -> null
                      false -> ValidationError(
                        errorCode = ValidationErrorStatus.NG_NOT_EMAIL_BY_OR_LOGIN_ID,
                        sequence = anno.sequence,
                        errorMessageResId = anno.messageResId,
                        errorMessage = anno.message
                      )
                    }
                  }
                  false -> ValidationError(
                    errorCode = ValidationErrorStatus.NG_NOT_EMAIL_BY_OR_LOGIN_ID,
                    sequence = anno.sequence,
                    errorMessageResId = anno.messageResId,
                    errorMessage = anno.message
                  )
                }
              }
              false -> {
                // ログインIDとしてチェック
                when (targetValue.length in 4..15) {
                  // Length is checked before the pattern, so "ab" fails on length and "_abc" fails
                  // on the pattern.
                  true -> {
                    // matches() needs the whole string to fit, so the missing end anchor still
                    // rejects characters such as "-" or "."; e.g. "user_01" passes.
                    val pattern = Pattern.compile("^[a-zA-Z0-9][a-zA-Z0-9_]*")
                    val matcher = pattern.matcher(targetValue)
                    when(matcher.matches()) {
                      true -> null
                      false -> ValidationError(
                        errorCode = ValidationErrorStatus.NG_NOT_EMAIL_BY_OR_LOGIN_ID,
                        sequence = anno.sequence,
                        errorMessageResId = anno.messageResId,
                        errorMessage = anno.message
                      )
                    }
                  }
                  false -> ValidationError(
                    errorCode = ValidationErrorStatus.NG_NOT_EMAIL_BY_OR_LOGIN_ID,
                    sequence = anno.sequence,
                    errorMessageResId = anno.messageResId,
                    errorMessage = anno.message
                  )
                }
              }
            }
          }
          else -> null
        }
      }
      else -> null
    }
  }
}
