package jp.co.belralor.android.app.kntr.sharedmodels.validator;

import android.util.Log;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import jp.co.belralor.android.app.kntr.sharedmodels.validator.annotation.ValidateUsing;
import jp.co.belralor.android.app.kntr.sharedmodels.validator.rule.ValidationRule;

/**
 * Checks each declared field of a model against those annotations whose type carries
 * ValidateUsing, and reports every field to the listener.
 */
public class Validator {

	/**
	 * {@link ValidationListener}
	 * 
	 * バリデーションリスナ
	 */
	private ValidationListener listener;

	/**
	 * バリデートの結果
	 */
	private boolean isValid = false;

	/**
	 * コンストラクタ
	 * 
	 * @param listener
	 */
	public Validator(ValidationListener listener) {
		this.listener = listener;
	}

	/**
	 * バリデート処理
	 * 
	 * @param model
	 * @return バリデーションエラーのオブジェクト
	 * @throws IllegalAccessException
	 * @throws InstantiationException
	 */
	private ValidationError doValidate(Object model, Field field)
			throws InstantiationException, IllegalAccessException {

		// バリデーションエラーオブジェクト
		ValidationError errorMin = null;

		for (Annotation annotation : field.getAnnotations()) {
			// アノテーション属性を検索する
			ValidateUsing validateUsing = annotation.annotationType()
					.getAnnotation(ValidateUsing.class);

			if (null != validateUsing) {
				ValidationError error = validateUsing.clazz().newInstance()
						.validate(getFieldValue(model, field), annotation);

				// The error with the lowest sequence wins; of equal ones the first in
				// getAnnotations order. An error whose sequence is Integer.MAX_VALUE is
				// ignored.
				if (null != error
						&& Integer.MAX_VALUE > error.getSequence()
						&& (null == errorMin || error.getSequence() < errorMin.getSequence())) {
					errorMin = error;
				}
			}
		}
		return errorMin;

	}

	/**
	 * getter方式の値を取得する。
	 * 
	 * @param model {@link Object} 対象モデル
	 * @param field {@link Field} 対象フィールド
	 * @return フィールドの値(getXxxx()が取得できないフィールドはそのまま取得)
	 * @throws IllegalAccessException
	 * @throws IllegalArgumentException
	 */
	private Object getFieldValue(Object model, Field field) throws IllegalAccessException, IllegalArgumentException {
		try {
			String name = field.getName() ;
			// A field "name" maps to getName(). If no such public getter exists or the call
			// throws, the field is read directly, made accessible first (a private field, or a
			// Kotlin "isX" property whose getter is isX()).
			String firstName = name.substring(0, 1).toUpperCase();
			final String getterName = "get" + firstName + name.substring(1);
			Method getValueMethod = model.getClass().getMethod(getterName);

			return getValueMethod.invoke(model);

		} catch (Exception e) {
			Log.e("validator", "not found getXXX : " + e.getMessage());
			field.setAccessible(true);
			return field.get(model);

		}
	}

	/**
	 * バリデート処理の結果を返す
	 * 
	 * @return true / false
	 */
	public boolean isValid() {
		return this.isValid;
	}

	/**
	 * バリデートを実行
	 * 
	 * @param model
	 */
	public void validate(Object model) {

		// Any failing field sets this false, as does an exception mid-loop, which leaves only the
		// fields checked so far reported and skips onValidationAllSucceeded.
		isValid = true;
		try {
			for (Field field : model.getClass().getDeclaredFields()) {

				ValidationError error = doValidate(model, field);
				if (null == error) {
					listener.onValidationSucceeded(field.getName());
				} else {
					listener.onValidationFailed(field.getName(), error);
					isValid = false;
				}
			}

			if (isValid) {
				listener.onValidationAllSucceeded();
			}
		} catch (Exception e) {
			Log.e("validator", "not found field : " + e.getMessage());
			isValid = false;
		}
	}

	/**
	 * バリデートを実行
	 * 
	 * @param model
	 * @param fieldName
	 */
	public void validate(Object model, String fieldName) {

		// Single-field validation leaves isValid false whatever the outcome.
		isValid = false;
		try {
			Field field = model.getClass().getDeclaredField(fieldName);

			ValidationError error = doValidate(model, field);
			if (null == error) {
				listener.onValidationSucceeded(field.getName());
			} else {
				listener.onValidationFailed(field.getName(), error);
			}
		} catch (Exception e) {
			Log.e("validator", "not found field (single validate) : " + e.getMessage());
		}
	}

}
