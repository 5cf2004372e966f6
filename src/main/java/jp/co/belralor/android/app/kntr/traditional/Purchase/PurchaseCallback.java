/*
 * Callback an activity implements to receive the purchase-list outcome: a result code, a message
 * and the parsed map.
 */
package jp.co.belralor.android.app.kntr.traditional.Purchase;

import java.util.Map;

public interface PurchaseCallback
{
	enum ResultCode
	{
		OK,
		NG,
		CANCEL,
		ERR_NETWORK,
		ERR_NETWORK_CODE,
		ERR_DATA,
		ERR_DATA_CODE,
	};
	
	public void onResultPurchaseList(ResultCode resultcode, String resultmsg, Map<String, Object> result);
}
