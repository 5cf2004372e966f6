package jp.co.belralor.android.app.kntr.traditional.Purchase.Billing;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.belralor.android.app.kntr.traditional.KntrPurchase;
import jp.co.belralor.android.app.kntr.traditional.Purchase.PurchaseProductItem;
import jp.co.belralor.android.app.kntr.traditional.lib.KntrLog;

/**
 * Google Play billing of the purchase screen, over the billing library: connects, queries the
 * listed products' details, launches the purchase flow and consumes the bought item. Outcomes go
 * to the screen as onPblPurchaseFinished, onPurchaseFinish or onPblPurchaseFail(response code).
 */
public class PurchaseBillingclient implements PurchasesUpdatedListener
{
	private final BillingClient billingClient;

	private KntrPurchase callback = null;

	private final Map<String, SkuDetails> skuDetails = new HashMap<String, SkuDetails>();

	public PurchaseBillingclient(Activity activity)
	{
		billingClient = BillingClient.newBuilder(activity.getApplicationContext())
				.setListener(this)
				.enablePendingPurchases()
				.build();
	}

	/**
	 * Called on every list load with the current screen: connects if needed, then queries the
	 * details of the listed products (items is null when the list has none).
	 */
	public void initialize(KntrPurchase purchase, List<PurchaseProductItem> items)
	{
		callback = purchase;

		final List<String> skus = new ArrayList<String>();
		if (items != null)
		{
			for (PurchaseProductItem item : items)
			{
				skus.add(item.get_id());
			}
		}

		if (billingClient.isReady())
		{
			querySkuDetails(skus);
			return;
		}

		billingClient.startConnection(new BillingClientStateListener()
		{
			@Override
			public void onBillingSetupFinished(BillingResult result)
			{
				if (result.getResponseCode() == BillingClient.BillingResponseCode.OK)
				{
					querySkuDetails(skus);
				}
				else
				{
					fail(result);
				}
			}

			@Override
			public void onBillingServiceDisconnected()
			{
				KntrLog.d("billing service disconnected");
				if (callback != null)
				{
					callback.onPblPurchaseFail(BillingClient.BillingResponseCode.SERVICE_DISCONNECTED);
				}
			}
		});
	}

	private void querySkuDetails(List<String> skus)
	{
		skuDetails.clear();
		if (skus.isEmpty())
		{
			return;
		}

		SkuDetailsParams params = SkuDetailsParams.newBuilder()
				.setSkusList(skus)
				.setType(BillingClient.SkuType.INAPP)
				.build();
		billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener()
		{
			@Override
			public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> list)
			{
				if (result.getResponseCode() != BillingClient.BillingResponseCode.OK)
				{
					fail(result);
					return;
				}
				if (list != null)
				{
					for (SkuDetails details : list)
					{
						skuDetails.put(details.getSku(), details);
					}
				}
			}
		});
	}

	/**
	 * Launches the purchase flow for sku. Throws when the product's details were not had (no
	 * connection, or a product the store does not know): the flow cannot start then. Errors of the
	 * flow come back through onPurchasesUpdated.
	 */
	public void billing(Activity activity, String sku)
	{
		SkuDetails details = skuDetails.get(sku);
		if (details == null)
		{
			throw new IllegalStateException("no product details for " + sku);
		}

		BillingFlowParams params = BillingFlowParams.newBuilder()
				.setSkuDetails(details)
				.build();
		billingClient.launchBillingFlow(activity, params);
	}

	@Override
	public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases)
	{
		if (result.getResponseCode() != BillingClient.BillingResponseCode.OK)
		{
			fail(result);
			return;
		}
		if (purchases == null || callback == null)
		{
			return;
		}
		for (Purchase purchase : purchases)
		{
			// A pending purchase is consumed once it is paid, on a later update.
			if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED)
			{
				callback.onPblPurchaseFinished(purchase);
			}
		}
	}

	/**
	 * Consumes the bought item so that it can be bought again.
	 */
	public void consumeAsync(String token)
	{
		ConsumeParams params = ConsumeParams.newBuilder()
				.setPurchaseToken(token)
				.build();
		billingClient.consumeAsync(params, new ConsumeResponseListener()
		{
			@Override
			public void onConsumeResponse(BillingResult result, String purchaseToken)
			{
				if (result.getResponseCode() != BillingClient.BillingResponseCode.OK)
				{
					fail(result);
				}
				else if (callback != null)
				{
					callback.onPurchaseFinish();
				}
			}
		});
	}

	private void fail(BillingResult result)
	{
		KntrLog.d("billing failed: " + result.getResponseCode() + " " + result.getDebugMessage());
		if (callback != null)
		{
			callback.onPblPurchaseFail(result.getResponseCode());
		}
	}
}
