package jp.co.belralor.android.app.kntr.sharedmodels.validator.annotation

import jp.co.belralor.android.app.kntr.sharedmodels.validator.rule.ValidationRule
import kotlin.reflect.KClass

/**
 * バリデーターアノテーションクラス
 * @property clazz バリデーションルールクラス
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.ANNOTATION_CLASS)
annotation class ValidateUsing(
  val clazz: KClass<out ValidationRule>
)
