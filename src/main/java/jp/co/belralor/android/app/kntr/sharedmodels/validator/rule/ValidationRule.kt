package jp.co.belralor.android.app.kntr.sharedmodels.validator.rule

import jp.co.belralor.android.app.kntr.sharedmodels.validator.ValidationError

/**
 * バリデーションルールクラス
 */
abstract class ValidationRule {
  /**
   * バリデーションチェック
   * @param value フィールド値
   * @param annotation アノテーションクラス
   * @return 検証エラー
   */
  abstract fun validate(value : Any?, annotation : Annotation): ValidationError?
}
