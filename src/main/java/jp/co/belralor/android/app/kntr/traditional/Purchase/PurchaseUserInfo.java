/*
 * Holds the userInfo values parsed from the purchase-list XML, read with the same four key names
 * parseXml writes: the currency hold limit, the currency, and the monthly spending limit and
 * amount spent. Values stay strings and are null when a key is absent.
 */
package jp.co.belralor.android.app.kntr.traditional.Purchase;

import java.util.Map;

public class PurchaseUserInfo
{
	private static final String KEY_CURRENCYHOLDLIMIT = "currencyHoldLimit";
	private static final String KEY_CURRENCY = "currency";
	private static final String KEY_USEMONEYLIMITPRMONTH = "useMoneyLimitPerMonth";
	private static final String KEY_USEMONEYPERMONTH = "useMoneyPerMonth";
	
	private String _currencyHoldLimit;
	private String _currency;
	private String _useMoneyLimitPerMonth = null;
	private String _useMoneyPerMonth = null;

	/**
	 * Currency and hold limit have private setters, so only this constructor sets them; the two
	 * monthly values can also be changed later through public setters.
	 */
	public PurchaseUserInfo(Map<String, String> param)
	{
		set_currencyHoldLimit(param.get(KEY_CURRENCYHOLDLIMIT));
		set_currency(param.get(KEY_CURRENCY));
		set_useMoneyLimitPerMonth(param.get(KEY_USEMONEYLIMITPRMONTH));
		set_useMoneyPerMonth(param.get(KEY_USEMONEYPERMONTH));
	}

	private void set_currency(String _currency) {
		this._currency = _currency;
	}

	private void set_currencyHoldLimit(String _currencyHoldLimit) {
		this._currencyHoldLimit = _currencyHoldLimit;
	}

	public String get_currency() {
		return _currency;
	}

	public String get_currencyHoldLimit() {
		return _currencyHoldLimit;
	}

	public String get_useMoneyLimitPerMonth() {
		return _useMoneyLimitPerMonth;
	}

	public String get_useMoneyPerMonth() {
		return _useMoneyPerMonth;
	}

	public void set_useMoneyLimitPerMonth(String _useMoneyLimitPerMonth) {
		this._useMoneyLimitPerMonth = _useMoneyLimitPerMonth;
	}

	public void set_useMoneyPerMonth(String _useMoneyPerMonth) {
		this._useMoneyPerMonth = _useMoneyPerMonth;
	}
	
}
