/*
 * Runs the in-app currency purchase screen: it fetches the user's balance, limits and product list
 * from the server, shows the products in a list, checks a tapped product against the user's
 * monthly spending and holding limits, asks for confirmation, and then starts a Play Billing
 * purchase. Control flows from onCreate through init to getPurchaseList, which starts a
 * PurchaseDelegate task; its result comes back in onResultPurchaseList, which fills the list and
 * initializes the billing client. A row tap runs checkPurchase and then the confirm dialog, whose
 * OK button calls billing with the stored product id. Billing results arrive in
 * onPblPurchaseFinished, onPurchaseFinish or onPblPurchaseFail, and success and user cancel both
 * refetch the list. Dialogs use the activity's id-based showDialog/onCreateDialog mechanism and
 * share the dlgMSG text and the dlgSetupFlg switch, while the limits, the chosen product id and
 * the billing client live in static fields.
 */
package jp.co.belralor.android.app.kntr.traditional;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.billingclient.api.Purchase;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import androidx.fragment.app.DialogFragment;

import jp.co.belralor.android.app.kntr.App;
import jp.co.belralor.android.app.kntr.R;
import jp.co.belralor.android.app.kntr.domains.users.webview.WebViewActivity;
import jp.co.belralor.android.app.kntr.domains.users.webview.WebViewViewModel;
import jp.co.belralor.android.app.kntr.sharedmodels.Screen;
import jp.co.belralor.android.app.kntr.traditional.Purchase.Billing.PurchaseBillingclient;
import jp.co.belralor.android.app.kntr.traditional.Purchase.PurchaseCallback;
import jp.co.belralor.android.app.kntr.traditional.Purchase.PurchaseDelegate;
import jp.co.belralor.android.app.kntr.traditional.Purchase.PurchaseItemAdapter;
import jp.co.belralor.android.app.kntr.traditional.Purchase.PurchaseProductItem;
import jp.co.belralor.android.app.kntr.traditional.Purchase.PurchaseUserInfo;
import jp.co.belralor.android.app.kntr.traditional.lib.KntrConst;
import jp.co.belralor.android.app.kntr.traditional.lib.KntrLog;
import jp.co.belralor.android.app.kntr.traditional.lib.KntrUtil;

/**
 * Implements PurchaseCallback for the list fetch and billing results and ErrorLogCallback for
 * error-log upload results; DefaultLocale is suppressed for locale-dependent formatting.
 */
@SuppressLint("DefaultLocale")
public class KntrPurchase extends KntrBaseActivity implements PurchaseCallback , ErrorLogCallback {

    final String TAG = "UD_Purchase";

	/**
	 * Created lazily by purchaseBillingclientGetInstance after the first successful list fetch;
	 * onPblPurchaseFinished and the confirm OK button use the field directly, so a list must have
	 * loaded first. Being static, it is shared by later instances of this activity.
	 */
	private static PurchaseBillingclient mPurchaseBillingclient;

	private static final int RC_REQUEST = 10001;

	private static final int DIALOG_ALERT_ERR_ID = 1;

	/**
	 * Ids derived from DIALOG_ALERT_ERR_ID: 1+100=101 confirm, 1+101=102 billing progress,
	 * 1+102=103 billing complete. They must stay distinct from 100, 201 and 202 because
	 * onCreateDialog switches on them and the activity caches one dialog per id.
	 */
	private static final int DIALOG_BILLING_CONFORM = DIALOG_ALERT_ERR_ID +100;

	private static final int DIALOG_BILLING = DIALOG_ALERT_ERR_ID +101;

	private static final int DIALOG_BILLING_COMPLETE = DIALOG_ALERT_ERR_ID +102;

	private static final long DLG_DISPLAY_TIME = 2000;

	public static final int RESULT_BILLING_UNSUPPORT = 1;

	/**
	 * Passed to setResult by IntentResult when the product list cannot be loaded, with the reason
	 * in the "kntr_purchase_result" extra.
	 */
	public static final int RESULT_LIST_DATAFAILED = 2;
	private static final int DIALOG_BILLING_ERR_LIMIT = 201;

	private static final int DIALOG_BILLING_ERR_LIMIT_MINOR = 202;

	private static final int DIALOG_BILLING_INIT = 100;

	private ListView lv_purchase = null;


	private PurchaseDelegate pd_list = null;

	private PurchaseItemAdapter pa_adapter = null;

	private PurchaseUserInfo user_info =null;

	/**
	 * Message shared by the dialog builders: each create* method overwrites it when given a
	 * non-null message, and the error dialog (built with null) shows whatever alert stored last.
	 */
	private String dlgMSG = null;

	/**
	 * True from init until the first DIALOG_BILLING_INIT dialog is built; it makes the first fetch
	 * show the cancelable init dialog and every later refetch the list-loading dialog, since both
	 * builders clear it.
	 */
	private boolean dlgSetupFlg = false;

	private Handler handler = new Handler();

	private long dlg_show_time =0;

	/**
	 * アクティビティOnCreate	
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.purchase);

        // The sync manager must exist before onResume calls
        // CookieSyncManager.getInstance().startSync.
        CookieSyncManager.createInstance(this);

		// Looked up before init because init adds the header view to this list.
		lv_purchase = (ListView) findViewById(R.id.purchase_list);
		init();
	}

	/**
	 * Monthly spent amount and monthly cap, filled by updatePurcaseList; either is null when the
	 * server omits it, and then checkPurchase skips the monthly check.
	 */
	private static Integer user_month_charge = null;
	private static Integer user_month_limit = null;

	/**
	 * Holding cap and current holding, also filled by updatePurcaseList and read by
	 * checkPurchase's holding check.
	 */
	private static Integer user_limit = null;
	private static Integer user_currency = null;

	/**
	 * Product id chosen by the last passing checkPurchase; the confirm OK button reads it and
	 * clears it, and every failing check clears it too.
	 */
	private static String _sku = null;
	/**
	 * Returns true and leaves the item's id in _sku only when the item fits both limits; on a
	 * limit failure it shows the matching limit dialog itself, so callers just stop.
	 */
	private boolean checkPurchase(PurchaseProductItem item){

		// Cached limit dialogs are dropped so the next showDialog for either id builds a fresh
		// dialog.
		removeDialog(DIALOG_BILLING_ERR_LIMIT_MINOR);
		removeDialog(DIALOG_BILLING_ERR_LIMIT);

		_sku = null;
		_sku = item.get_id();
		if(_sku == null){
			return false;
		}

		if((user_month_limit!=null)&&(user_month_charge!=null)){

			// The price string is parsed with the default locale's currency format; a price that
			// does not match that format raises ParseException and the item is rejected without a
			// dialog.
			NumberFormat nformat =  NumberFormat.getCurrencyInstance();
			Number number = null;
			int month_charge =0;

			try {
				number = (Number)nformat.parse(item.get_price());
				

			} catch (ParseException e) {
				KntrLog.printStackTrace(e);
				_sku = null;
				return false;
			}

			// intValue drops any fraction, so a parsed 980.5 compares as 980.
			Integer purchase = number.intValue();
			
			if(purchase == null){
				_sku = null;
				return false;
			}

			// Remaining monthly allowance. Example: cap 5000, spent 4200 leaves 800; a 1000 price
			// is larger, so the minor-limit dialog is shown, while an 800 price passes because
			// only a strictly larger price fails.
			month_charge = user_month_limit - user_month_charge ;
			if(month_charge < purchase){
				_sku = null;
				showDialog(KntrPurchase.DIALOG_BILLING_ERR_LIMIT_MINOR);
				return false;
			}
			
		}


		// Amount of in-app currency the product grants, parsed as an integer from the product's
		// currency field.
		Integer pch_currency = Integer.valueOf(item.get_currency());
		
		// Holding after purchase may equal the cap but not exceed it. Example: holding 9500, item
		// 500, cap 10000 gives 10000 and passes; an item of 600 gives 10100 and shows the limit
		// dialog.
		if((user_currency + pch_currency)>user_limit){

			_sku = null;
			showDialog(KntrPurchase.DIALOG_BILLING_ERR_LIMIT);
			return false;

		}
		return true;
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
        // Cookie syncing runs only while the activity is in the foreground, paired with stopSync
        // in onPause.
        CookieSyncManager.getInstance().startSync();
	}

	@Override
	protected void onPause() {
		super.onPause();
        CookieSyncManager.getInstance().stopSync();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}


	private void init(){
		// Set before getPurchaseList so its showDialog(DIALOG_BILLING_INIT) builds the init
		// variant with the cancel button.
		this.dlgSetupFlg =true;

		getPurchaseList();

		// リストヘッダーを作成
		TextView tv = new TextView(this);
		tv.setText(R.string.purchase_message);
		tv.setTextColor(getResources().getColor(R.color.purchase_message));
		tv.setGravity(Gravity.CENTER);

		//Screen
		int padding_dp = (int) Screen.INSTANCE.convertDpToPx(10f);
		tv.setPadding(padding_dp, padding_dp, padding_dp, padding_dp);

		// The header is not selectable (false) and occupies position 0, which is why the click
		// handler subtracts getHeaderViewsCount from the tapped position.
		lv_purchase.addHeaderView(tv,null,false);

	}

    @Override
    public void onDestroy() {
        super.onDestroy();

    	// The item listener is detached and a still-running fetch is cancelled with interruption
    	// so the task stops working for a destroyed activity.
    	lv_purchase.setOnItemClickListener(null);

        lv_purchase = null;

       	if(pd_list !=null){
       		pd_list.cancel(true);
       	}
        pd_list = null;

        user_info =null;

        if(pa_adapter !=null){
       		pa_adapter.clear();
        }
        pa_adapter = null;



    }

	/** 購入一覧取得
	 * 
	 */
	private void getPurchaseList(){
		// Resets the list state, then starts an asynchronous fetch whose result arrives in
		// onResultPurchaseList; also used to refresh after a purchase, a user cancel or a failed
		// launch.
		KntrLog.d("getPurchaseList");

		pd_list =null;

		user_info =null;

		if(pa_adapter !=null){
    		pa_adapter.clear();
		}
		pa_adapter = null;

		String salt = KntrConst._SALT;

	    // The stored constant is decrypted with KntrUtil before being sent as the first task
	    // argument.
	    salt = KntrUtil.decrypt(salt);

		String cookie = null;

		// Reads the "Token-Native" cookie stored for the top URL and passes it to the task
		// together with the user agent.
		cookie = KntrUtil.COOKIE.get(CookieManager.getInstance(),KntrConst.getURL_TOP(),"Token-Native");

		String ua = App.Companion.getUserAgentString();
		// If the task cannot be started, the progress dialog just opened is removed so it does not
		// stay on screen; the error is only logged and no retry is made.
		try{

			showDialog(DIALOG_BILLING_INIT);
			pd_list = new PurchaseDelegate(this);
			pd_list.execute(salt,cookie,ua);

		}catch(Exception e){
			KntrLog.d("pd_list.execute failed.");
			//例外処理.
			removeDialog(DIALOG_BILLING_INIT);

			KntrLog.printStackTrace(e);
		}
	}


	private class PurchaseProgressDialog extends DialogFragment {

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {

		  	Bundle args = getArguments();

		  	String msg = args.getString("AlertMsg");

		  	ProgressDialog dialog = new ProgressDialog(KntrPurchase.this.getApplicationContext());

		  	dialog.setTitle("国盗り合戦");

			dialog.setMessage(msg);

			dialog.setIndeterminate(true);

			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

			dialog.setCancelable(true);


			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface di) {
					di.dismiss();
			 		openOptionsMenu();
				}
	        });

			// ダイアログ・ボタン処理
			dialog.setButton(ProgressDialog.BUTTON_NEGATIVE,"ダイアログを閉じる",new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface di, int whichButton) {
				        di.cancel();
				}
			});

			return dialog;
		}
	}

	private class PurchaseListProgressDialg extends DialogFragment {
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
		  	Bundle args = getArguments();

		  	String msg = args.getString("AlertMsg");

		  	ProgressDialog dialog = new ProgressDialog(KntrPurchase.this.getApplicationContext());

		  	dialog.setTitle("国盗り合戦");

			dialog.setMessage(msg);

			dialog.setIndeterminate(true);

			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface di, int keyCode, KeyEvent event) {

					if((KeyEvent.KEYCODE_BACK == keyCode) || (KeyEvent.KEYCODE_SEARCH ==keyCode))
					{
						di.cancel();
						KntrPurchase.this.finish();
						return true;
					}

					return false;
				}
	        });

			dlgSetupFlg = false;
			return dialog;
		}
	}

	private class PurchaseInitProgressDialog extends DialogFragment {

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
		  	Bundle args = getArguments();

		  	String msg = args.getString("AlertMsg");

		  	ProgressDialog dialog = new ProgressDialog(KntrPurchase.this.getApplicationContext());

		  	dialog.setTitle("国盗り合戦");

			dialog.setMessage(msg);

			dialog.setIndeterminate(true);

			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

			dialog.setCancelable(true);


			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface di) {
					try{
						di.dismiss();
					}catch(Exception e){
						KntrLog.printStackTrace(e);
					}
			 		openOptionsMenu();
				}
	        });



			// ダイアログ・ボタン処理
			dialog.setButton(ProgressDialog.BUTTON_NEGATIVE,"キャンセル",new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface di, int whichButton) {
				        di.cancel();
					KntrPurchase.this.finish();
				}
			});


			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface di, int keyCode, KeyEvent event) {

					if((KeyEvent.KEYCODE_BACK == keyCode) || (KeyEvent.KEYCODE_SEARCH ==keyCode))
					{
						di.cancel();
						KntrPurchase.this.finish();
						return true;
					}
					return false;
				}
	        });


			dlgSetupFlg = false;
			return dialog;
		}
	}

    //Alert
	public class PurchaseDialogFragment extends DialogFragment {

		 @Override
		 public Dialog onCreateDialog(Bundle savedInstanceState) {
			 AlertDialog.Builder builder	= new AlertDialog.Builder(getActivity());

			  	Bundle args = getArguments();

			  	final String msg = args.getString("AlertMsg");

			builder.setTitle("国盗り合戦").setCancelable(false).setMessage(msg).setPositiveButton("閉じる",new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface di, int whichButton) {
					dismiss();
				}
			});

			return builder.create();
		}
	}


	/**
	 * Shows the billing progress dialog, then consumes the purchase by its token, which lets the
	 * same product be bought again.
	 */
	public void onPblPurchaseFinished(Purchase purchase){


		//成功処理
		showDialog(DIALOG_BILLING);

		//消費
		mPurchaseBillingclient.consumeAsync(purchase.getPurchaseToken());

	}

	/**
	 * Removes the billing progress dialog, shows the completion message and refetches the list so
	 * the balance and limits shown reflect the purchase.
	 */
	public void onPurchaseFinish(){

		//成功処理
		removeDialog(DIALOG_BILLING);

		// The fully qualified name selects the PurchaseDialogFragment from the Purchase package,
		// not the inner class of the same simple name declared here.
		jp.co.belralor.android.app.kntr.traditional.Purchase.PurchaseDialogFragment dialog =
				new jp.co.belralor.android.app.kntr.traditional.Purchase.PurchaseDialogFragment();

		Bundle args = new Bundle();
		args.putString("AlertMsg", getString(R.string.purchase_msg_billing_complete));
		dialog.setArguments(args);
		dialog.show(getSupportFragmentManager(), "purchaseAlert");

		//一覧取得
		getPurchaseList();

	}

	// codeはBilling Libraryのレスポンスコード
	public void onPblPurchaseFail(int code){
		// Each known Billing Library code is logged through complain and shown through alert; only
		// USER_CANCELED also refetches the list. BILLING_UNAVAILABLE and DEVELOPER_ERROR log their
		// own text but show the generic error text, and any other code, including 0, does nothing.
		switch(code){
		case 1: // USER_CANCELED
			KntrPurchase.this.complain(getString(R.string.pbl_error_msg_user_canceled));
			alert(getString(R.string.pbl_error_msg_user_canceled));
			getPurchaseList();
			break;
		case 3: // BILLING_UNAVAILABLE
			KntrPurchase.this.complain(getString(R.string.pbl_error_msg_billing_unavailable));
			alert(getString(R.string.pbl_error_msg_error));
			break;
		case 6: // ERROR
			KntrPurchase.this.complain(getString(R.string.pbl_error_msg_error));
			alert(getString(R.string.pbl_error_msg_error));
			break;
		case 4: // ITEM_UNAVAILABLE
			KntrPurchase.this.complain(getString(R.string.pbl_error_msg_item_unavailable));
			alert(getString(R.string.pbl_error_msg_item_unavailable));
			break;
		case -3: // SERVICE_TIMEOUT
			KntrPurchase.this.complain(getString(R.string.pbl_error_msg_service_timeout));
			alert(getString(R.string.pbl_error_msg_service_timeout));
			break;
		case -2: // FEATURE_NOT_SUPPORTED
			KntrPurchase.this.complain(getString(R.string.pbl_error_msg_feature_not_supported));
			alert(getString(R.string.pbl_error_msg_feature_not_supported));
			break;
		case -1: // SERVICE_DISCONNECTED
			KntrPurchase.this.complain(getString(R.string.pbl_error_msg_service_disconnected));
			alert(getString(R.string.pbl_error_msg_service_disconnected));
			break;
		case 2: // SERVICE_UNAVAILABLE
			KntrPurchase.this.complain(getString(R.string.pbl_error_msg_service_unavailable));
			alert(getString(R.string.pbl_error_msg_service_unavailable));
			break;
		case 7: // ITEM_ALREADY_OWNED
			KntrPurchase.this.complain(getString(R.string.pbl_error_msg_item_already_owned));
			alert(getString(R.string.pbl_error_msg_item_already_owned));
			break;
		case 8: // ITEM_NOT_OWNED
			KntrPurchase.this.complain(getString(R.string.pbl_error_msg_item_not_owned));
			alert(getString(R.string.pbl_error_msg_item_not_owned));
			break;
		case 5: // DEVELOPER_ERROR
			KntrPurchase.this.complain(getString(R.string.pbl_error_msg_developer_error));
			alert(getString(R.string.pbl_error_msg_error));
			break;
		default:
			break;
		}
	}

    /*
     * インアプリ決済
     */
	private void complain(String message){
		// Logs only, to both Logcat under TAG and KntrLog; the user sees the message through
		// alert.
		Log.e(TAG, "**** TrivialDrive Error: " + message);
		KntrLog.d("**** TrivialDrive Error: " + message);
	}
	private void alert(String message){
		// The error dialog is built with a null message, so dlgMSG must be set before showDialog.
		// showDialog reuses a cached dialog per id, so an earlier error dialog is removed first to
		// have it rebuilt with this message.
		this.dlgMSG = message;
		removeDialog(DIALOG_ALERT_ERR_ID);
		showDialog(DIALOG_ALERT_ERR_ID);
	}

	/**
	 * Creates the client with this activity on first use and returns the same static instance
	 * afterwards.
	 */
	private PurchaseBillingclient purchaseBillingclientGetInstance(){
		if(mPurchaseBillingclient ==null){
			mPurchaseBillingclient = new PurchaseBillingclient(this);
		}

		return mPurchaseBillingclient;
	}


    // コールバック：商品一覧取得結果
	@SuppressWarnings("unchecked")
	@Override
	public void onResultPurchaseList(PurchaseCallback.ResultCode ret, String msg, Map<String, Object> xml) {
		// プログレスダイアログを非表示にする

		List<PurchaseProductItem> sku_list = null;
		
		// The init dialog is removed for both outcomes; removing rather than dismissing makes the
		// next showDialog rebuild it, now as the list variant because dlgSetupFlg is false.
		removeDialog(DIALOG_BILLING_INIT);

		// The result map is expected to hold "userInfo" and "productList" entries; an OK result
		// with a null map is treated as a failure.
		if (PurchaseCallback.ResultCode.OK == ret && xml !=null){

			// The list UI is built first, then getSkuList builds a separate item list from the
			// same "productList" entry for the billing client; that list is null when the entry is
			// missing or empty.
			this.updatePurcaseList(xml);
			sku_list = this.getSkuList(xml);

			PurchaseBillingclient pbc = purchaseBillingclientGetInstance();

			pbc.initialize(KntrPurchase.this, sku_list);

		}else{
			
			if(PurchaseCallback.ResultCode.OK != ret){
				KntrLog.d("onResultPurchaseList:ret != PurchaseCallback.ResultCode.OK");
			}
			if (xml ==null){
				KntrLog.d("onResultPurchaseList:xml == null");
			}
			// A failed fetch ends the activity and returns RESULT_LIST_DATAFAILED with the message
			// to the caller.
			this.IntentResult(RESULT_LIST_DATAFAILED,"リストデータ取得に失敗しました。");

		}
	}
	
    // コールバック：エラーログ送信結果取得結果
    @Override
    public void onResultSendErrorLog(jp.co.belralor.android.app.kntr.traditional.ErrorLogCallback.ResultCode ret, String msg) {

        // Only failed uploads are logged; success needs no action.
        if(ErrorLogCallback.ResultCode.OK != ret){
            Log.e(TAG, msg);
        }

    }
	
    /** Intentで結果を返す
     */
    private void IntentResult(int resultCode, String msg)
    {
        // The message travels in the "kntr_purchase_result" extra, and finish returns control to
        // the activity that started this screen.
        Intent intent = new Intent();
        intent.putExtra("kntr_purchase_result", msg);
        setResult(resultCode, intent);
        finish();
    }


	private List<PurchaseProductItem> getSkuList(Map<String,Object> xml){
		
		// Returns null, not an empty list, when "productList" is missing, null or empty; otherwise
		// one PurchaseProductItem per product map, in server order.
		List<PurchaseProductItem> ret = null;
		

		if(!xml.containsKey("productList")) 
			return ret;

		@SuppressWarnings("unchecked")
		ArrayList<Map<String,String>> productList =(ArrayList<Map<String,String>>) xml.get("productList");
		
		if((productList!=null)&&(!productList.isEmpty())){

			ret = new ArrayList<PurchaseProductItem>();
			
			
	    	Iterator<Map<String,String>> items = productList.iterator();
	         for(Map<String, String> item = null;items.hasNext();){
	         	item = (Map<String, String>) items.next();
	         	PurchaseProductItem pr = new PurchaseProductItem(item);
	        	ret.add(pr);	              
	        }
		
		}

		return ret;
	}
	
	@SuppressWarnings("unchecked")
	private void updatePurcaseList(Map<String,Object> xml){
		// Returns early, leaving the current list and limits untouched, when "userInfo" is missing
		// or empty or "productList" is missing. user_info is set before the product list is
		// checked, so an empty product list replaces user_info but keeps the previous adapter and
		// limits.
		KntrLog.d("updatePurcaseList");


		if(!xml.containsKey("userInfo")) 
			return;
		Map<String, String> userInfo = (Map<String, String>) xml.get("userInfo");
		if((userInfo ==null)||(userInfo.isEmpty())) 
			return;

		if(!xml.containsKey("productList")) 
			return;
		
		this.user_info = new PurchaseUserInfo(userInfo);  
		
		ArrayList<Map<String,String>> productList =(ArrayList<Map<String,String>>) xml.get("productList");
		if((productList ==null)||(productList.isEmpty())) 
			return;
		
		List<PurchaseProductItem> purchaseList = new ArrayList<PurchaseProductItem>();
		
		
		
    	Iterator<Map<String,String>> items = productList.iterator();
        for(Map<String, String> item = null;items.hasNext();){
        	item = (Map<String, String>) items.next();
        	PurchaseProductItem pr = new PurchaseProductItem(item);
       		purchaseList.add(pr);
        }

        // The balance label shows the server's currency string as received.
        TextView balance = (TextView) findViewById(R.id.purchase_balance_amount);
        
		balance.setText(this.user_info.get_currency());

		//ユーザー情報
	    if(this.user_info !=null){
		    // All four limits are cleared first so a field absent from this response does not keep
		    // an earlier value; absent monthly fields then disable the monthly check.
		    user_month_charge = null;
		    user_month_limit = null;

		    user_limit = null;
		    user_currency =null;

			//利用料金
			if(this.user_info.get_useMoneyPerMonth() !=null){
				user_month_charge = Integer.valueOf(this.user_info.get_useMoneyPerMonth());
			}

			//利用料金上限
			if(this.user_info.get_useMoneyLimitPerMonth() !=null){
				user_month_limit = Integer.valueOf(this.user_info.get_useMoneyLimitPerMonth());
			}

			//所持金上限
			if(this.user_info.get_currencyHoldLimit() !=null){
				user_limit = Integer.valueOf(this.user_info.get_currencyHoldLimit());
			}

			//所持金
			if(this.user_info.get_currency() !=null){
				user_currency = Integer.valueOf(this.user_info.get_currency());
			}

	    }
    
        // Each refresh builds a new adapter from the freshly parsed products.
        this.pa_adapter = new PurchaseItemAdapter(this,R.layout.purchase_row, purchaseList);
        
        // The list view is looked up again when onDestroy has cleared it.
        if(this.lv_purchase ==null){
        	this.lv_purchase = (ListView) findViewById(R.id.purchase_list);
        }
        this.lv_purchase.setAdapter(this.pa_adapter);
                
        // The previous listener is cleared before a new one is attached on each refresh.
        this.lv_purchase.setOnItemClickListener(null);
        this.lv_purchase.setOnItemClickListener(new AdapterView.OnItemClickListener(){
        	// アイテムがクリックされた時の処理文
        	 @Override
             public void onItemClick(AdapterView<?> index, View data, int position, long id) {

	             // A ListView with a header wraps its adapter in HeaderViewListAdapter, so the
	             // wrapped PurchaseItemAdapter is taken out to read the product.
	             PurchaseItemAdapter list = (PurchaseItemAdapter) ((HeaderViewListAdapter) index.getAdapter()).getWrappedAdapter();
	             if(null ==list){
  	                  return;
  	             }

        	// Shows the confirm dialog only when the item passes the limit checks. Otherwise
        	// checkPurchase has already shown the reason. position counts the header row.
        	if(!checkPurchase(list.getItem(position - lv_purchase.getHeaderViewsCount()))){
        			return;
        	}
        	// 確認ダイアログ
        	showDialog(DIALOG_BILLING_CONFORM);
			return;

           }
        });
		
	}

	
	// ダイアログを生成（実行時に呼び出される）
	@Override
	protected Dialog onCreateDialog(int id) {
		// The activity calls this only when no dialog is cached for the id, so each case is built
		// once until removeDialog drops it; the build time is stored in dlg_show_time.
		Dialog dialog = null;

		//ダイアログの表示されたシステム時間の取得
		dlg_show_time = System.currentTimeMillis();
		
		switch (id) {
		case DIALOG_BILLING_INIT:
			// 通信ダイアログ
			if(dlgSetupFlg){
				dialog = createInitProgressDialog(getString(R.string.purchase_msg_billing_init));
			}else{
				dialog = createListProgressDialog(getString(R.string.purchase_msg_purchase_list_get));
			}
			break;
		case DIALOG_BILLING_CONFORM:
			dialog = createConformDialog();
			break;

		case DIALOG_BILLING:
			// 通信ダイアログ
			dialog = createProgressDialog(getString(R.string.purchase_msg_billing));
			break;


		case DIALOG_BILLING_COMPLETE:
			dialog = createAlertDialog(getString(R.string.purchase_msg_billing_complete));
			break;
			
		
		case DIALOG_ALERT_ERR_ID:
			// Built with null so it shows the dlgMSG that alert stored just before calling
			// showDialog.
			dialog = createAlertDialog(null);
			break;


		case DIALOG_BILLING_ERR_LIMIT:
			dialog = createAlertDialog(getString(R.string.purchase_msg_billing_err_limit));
				break;
		case DIALOG_BILLING_ERR_LIMIT_MINOR:
			dialog = createAlertDialog(getString(R.string.purchase_msg_billing_err_limit_minor));
				break;

		default:
			break;
		}
		return dialog;
	}

	// アラートダイアログ
	private Dialog createAlertDialog(String message) {
		// A non-null message is stored in dlgMSG and shown; null shows the existing dlgMSG. The
		// dialog cannot be cancelled, so only its close button dismisses it.
		Dialog dialog;

		if (message != null) {
			this.dlgMSG = message;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getTitle());

		builder.setCancelable(false).setMessage(this.dlgMSG)
					.setPositiveButton("閉じる", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface di, int id) {
								try{
									di.dismiss();
								}catch(Exception e){
									KntrLog.printStackTrace(e);
								}
							}
		    	});

		dialog = builder.create();

		return dialog;
	}

	// 通信ダイアログ
	private Dialog createProgressDialog(String message) {
		

		// Back or the negative button cancels the dialog; the cancel listener dismisses it and
		// opens the options menu, and the activity stays open.
		if (message != null) {
			this.dlgMSG = message;
		}

		ProgressDialog dialog = new ProgressDialog(this);

		dialog.setTitle(getTitle());
		dialog.setMessage(this.dlgMSG);
		dialog.setIndeterminate(true);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setCancelable(true);

		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface di) {
				try{
					di.dismiss();
				}catch(Exception e){

					KntrLog.printStackTrace(e);

				}
		 		openOptionsMenu();
			}
        });

		// ダイアログ・ボタン処理
		dialog.setButton(ProgressDialog.BUTTON_NEGATIVE,"ダイアログを閉じる",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface di, int whichButton) {
			        di.cancel();

			}
		});


		return dialog;
	}



	// リスト取得ダイアログ
	private Dialog createListProgressDialog(String message) {
		// Back or Search cancels the dialog and finishes the activity, and returning true consumes
		// the key so no other handling runs.
		Dialog dialog;

		if (message != null) {
			this.dlgMSG = message;
		}

		ProgressDialog pdialog = new ProgressDialog(this);

		pdialog.setTitle(getTitle());

		pdialog.setMessage(this.dlgMSG);

		pdialog.setIndeterminate(true);

		pdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);


		pdialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface di, int keyCode, KeyEvent event) {

				if((KeyEvent.KEYCODE_BACK == keyCode) || (KeyEvent.KEYCODE_SEARCH ==keyCode))
				{
					di.cancel();
					KntrPurchase.this.finish();
					return true;
				}

				return false;
			}
        });


		dialog = pdialog;

		// Clearing the flag makes later DIALOG_BILLING_INIT requests build this variant again.
		dlgSetupFlg = false;
		return dialog;
	}
	
	
	// 初期化ダイアログ
	private Dialog createInitProgressDialog(String message) {
		// Cancel button and Back/Search both cancel the dialog, which runs the cancel listener
		// that opens the options menu, and then finish the activity.
		Dialog dialog;

		if (message != null) {
			this.dlgMSG = message;
		}

		ProgressDialog pdialog = new ProgressDialog(this);

		pdialog.setTitle(getTitle());

		pdialog.setMessage(this.dlgMSG);

		pdialog.setIndeterminate(true);

		pdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

		pdialog.setCancelable(true);

		//ダイアログ->メニューオープン
		pdialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface di) {
				try{
					di.dismiss();
				}catch(Exception e){
					KntrLog.printStackTrace(e);
				}
		 		openOptionsMenu();
			}
        });

		// ダイアログ・ボタン処理
		pdialog.setButton(ProgressDialog.BUTTON_NEGATIVE,"キャンセル",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface di, int whichButton) {
			        di.cancel();
					KntrPurchase.this.finish();
			}
		});


		//ハードウェアキー処理
		pdialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface di, int keyCode, KeyEvent event) {

				if((KeyEvent.KEYCODE_BACK == keyCode) || (KeyEvent.KEYCODE_SEARCH ==keyCode))
				{
					di.cancel();
					KntrPurchase.this.finish();
					return true;
				}

				return false;
			}
        });

		dialog = pdialog;
		
		// Cleared so every later fetch shows the list-loading variant instead.
		dlgSetupFlg = false;
		return dialog;
	}
	
	// 確認ダイアログ生成
	private Dialog createConformDialog() {
		// Built once per cache lifetime, so the listeners below read _sku at click time rather
		// than at build time; the buttons come from a custom layout, so each dismisses the dialog
		// itself.
		Dialog dialog;
		// インフレータを通じてxml情報をViewオブジェクト化する
		final View view = LayoutInflater.from(this).inflate(R.layout.dialog_purchase_conform, null);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("確認").setView(view);
		dialog = builder.create();

		final Dialog dlg = dialog;

		Button btnRegal = (Button)view.findViewById(R.id.purchase_dlg_conform_btn_regal);
		Button btnOk = (Button)view.findViewById(R.id.purchase_dlg_conform_btn_ok);
		Button btnCancel = (Button)view.findViewById(R.id.purchase_dlg_conform_btn_cancel);

		// 特定商取引法
		btnRegal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				final String url = KntrConst.getURL_PURCHASE_LEGAL();
				final Intent intent = new Intent(
					getApplicationContext(),
					WebViewActivity.class
				);
				intent.putExtra(WebViewViewModel.Companion.getKEY_URL(), url);
				intent.putExtra(WebViewViewModel.Companion.getIS_SINGLE_PAGE_VIEWER(), true);

				// Opens the legal notice page in WebViewActivity as a single-page viewer, with
				// request code 1, and closes the confirm dialog.
				startActivityForResult(intent, 1);

				dlg.dismiss();
				return;
			}
		});


		// インアプリ決済実行
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{

				try{

					// Starts the Play purchase for the id stored by checkPurchase and clears it so
					// a second tap cannot start another purchase for the same check.
					if(_sku !=null){

						//インアプリ決済開始
						mPurchaseBillingclient.billing(KntrPurchase.this,_sku);
						_sku = null;
						
					}
					dlg.dismiss();

				}catch(Exception e){
					//例外処理.
					dlg.dismiss();
					// A failed launch closes the dialog, shows the launch error and refetches the
					// list.
					KntrPurchase.this.alert(getString(R.string.purchase_msg_billing_err_lunch_purchase));
					getPurchaseList();
				}

			}

		});

		// ダイアログクローズ
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{

				dlg.dismiss();

			}
		});

		return dialog;
	}
}
