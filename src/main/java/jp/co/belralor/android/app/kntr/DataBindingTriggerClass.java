package jp.co.belralor.android.app.kntr;

/**
 * Marker class the data-binding compiler writes into the app's package; it has no members.
 */
public class DataBindingTriggerClass {
}
