/*
 * Holds one product entry as strings, filled from a map whose keys match the ones parseXml writes
 * for each productList element: index, id, title, description, price and currency. A key missing
 * from the map leaves that field null. Nothing is converted, so price stays text and is shown as
 * given.
 */
package jp.co.belralor.android.app.kntr.traditional.Purchase;

import java.util.Map;

public class PurchaseProductItem
{
	private static final String LIST_INDEX = "index";
	private static final String LIST_ID = "id";
	private static final String LIST_TITLE = "title";
	private static final String LIST_DESCRIPTION = "description";
	private static final String LIST_PRICE = "price";
	private static final String LIST_CURRENCY = "currency";
	
	private String _index = null;
	private String _id = null;
	private String _title = null;
	private String _description = null;
	private String _price = null;
	private String _currency = null;
	
	/**
	 * param must be non-null; a key that is not in the map gives a null field, not an error.
	 */
	public PurchaseProductItem(Map<String, String> param)
	{
		set_index(param.get(LIST_INDEX));
		set_id(param.get(LIST_ID));
		set_title(param.get(LIST_TITLE));
		set_description(param.get(LIST_DESCRIPTION));
		set_price(param.get(LIST_PRICE));
		set_currency(param.get(LIST_CURRENCY));
	}

	public String get_currency() {
		return _currency;
	}
	public void set_currency(String _currency) {
		this._currency = _currency;
	}
	
	public String get_description() {
		return _description;
	}
	public void set_description(String _description) {
		this._description = _description;
	}
	
	public String get_id() {
		return _id;
	}
	public void set_id(String _id) {
		this._id = _id;
	}
	
	public String get_index() {
		return _index;
	}
	public void set_index(String _index) {
		this._index = _index;
	}
	
	public String get_price() {
		return _price;
	}
	public void set_price(String _price) {
		this._price = _price;
	}
	
	public String get_title() {
		return _title;
	}
	public void set_title(String _title) {
		this._title = _title;
	}
	
}
