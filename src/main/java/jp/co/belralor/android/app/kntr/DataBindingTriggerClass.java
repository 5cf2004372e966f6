package jp.co.belralor.android.app.kntr;

/**
 * Has no fields or methods; only the type itself is available.
 */
public class DataBindingTriggerClass {
}
