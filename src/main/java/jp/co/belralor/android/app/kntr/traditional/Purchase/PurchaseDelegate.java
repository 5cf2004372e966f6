/*
 * Fetches a purchase list in the background by posting a token form with a salted hash, reads the
 * XML reply, and reports to the activity through PurchaseCallback. execute must be given salt,
 * token and user agent in that order. doInBackground checks them, calls getPurchaseList for the
 * HTTP exchange, then calls parseXml to turn the body into a map. The parsed map is kept in the
 * xml field and the salt in the salt field, which getPurchaseList reads for the hash, so
 * doInBackground must set it first. onPostExecute, on the UI thread, turns the status map and the
 * xml field into one callback call.
 */
package jp.co.belralor.android.app.kntr.traditional.Purchase;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Xml;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.StringReader;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import jp.co.belralor.android.app.kntr.sharedmodels.HttpClientGenerator;
import jp.co.belralor.android.app.kntr.traditional.lib.KntrConst;
import jp.co.belralor.android.app.kntr.traditional.lib.KntrLog;
import jp.co.belralor.android.app.kntr.traditional.lib.KntrUtil;

import org.xmlpull.v1.XmlPullParser;

public class PurchaseDelegate extends AsyncTask<String, Integer, Map<String, String>>
{
	/**
	 * Keys of the status map that doInBackground builds and onPostExecute reads.
	 */
	private final String MAPKEY_CODE = "result_code";
	private final String MAPKEY_MSG = "result_msg";
	private final String MAPKEY_DATA = "result_data";
	private final String MAPKEY_SALT = "salt";
	
	/**
	 * Keys of the map getPurchaseList returns: the HTTP status code as text, the body text on 200,
	 * and the status message otherwise.
	 */
	private final String MAPKEY_HTTP_RESPONSE_CODE = "response_code";
	private final String MAPKEY_HTTP_RESPONSE_DATA = "response_data";
	private final String MAPKEY_HTTP_RESPONSE_ERRMSG = "response_msg";
	
	/**
	 * Same string as MAPKEY_HTTP_RESPONSE_CODE; parseXml stores the text of the response_code
	 * element under it, and doInBackground treats "101" as success.
	 */
	private final String MAPKEY_XML_STATUS_CODE = "response_code";
	private final String XML_STATUS_OK = "101";
	
	/**
	 * Form field names, which are also the keys of the TreeMap hashed in getPurchaseList.
	 */
	private final String APIC_PARAM_TOKEN = "my_native_token";
	private final String APIC_PARAM_APPID = "app_id";
	
	/**
	 * The activity cast to PurchaseCallback; every outcome of onPostExecute goes through it.
	 */
	private PurchaseCallback delegate = null;
	private String salt = null;
	private String token = null;
	/**
	 * Parsed reply, set in doInBackground and read in onPostExecute; it stays null whenever
	 * doInBackground returns before parsing succeeds.
	 */
	private Map<String, Object> xml = null;
	private OkHttpClient http = null;
	

	public PurchaseDelegate(Activity activity) throws Exception
	{
		// A null activity leaves delegate null and raises the exception below; an activity that
		// does not implement PurchaseCallback fails at the cast with ClassCastException instead.
		delegate = (PurchaseCallback)activity;
		if (delegate == null)
			throw new Exception("activity is no implement PurchaseCallback Interface !!");
	}

	@Override
	protected void finalize() throws Throwable
	{
		super.finalize();
		delegate = null;
		salt = null;
		http = null;
	}
	

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
	}

	/**
	 * Expects strings[0] as salt, strings[1] as token and strings[2] as user agent; fewer than
	 * three elements throws ArrayIndexOutOfBoundsException. Each failure returns early with a
	 * ResultCode name and a message, checked in this order: missing input, no response, non-200
	 * status, empty body, unparsable XML, then an XML status other than "101".
	 */
	@Override
	protected Map<String, String> doInBackground(String... strings)
	{
		// Code, message and salt keys start as null, so every early return still carries them.
		Map<String, String> status = new HashMap<String, String>();
		status.put(MAPKEY_CODE, null);
		status.put(MAPKEY_MSG, null);
		status.put(MAPKEY_SALT, null);

		// salt取得
		salt = strings[0];
		if (salt == null)
		{
			status.put(MAPKEY_CODE, PurchaseCallback.ResultCode.ERR_DATA.toString());
			status.put(MAPKEY_MSG, "saltが未入力です。");
			return status;
		}

		// token取得
		token = strings[1];
		if (token == null)
		{
			status.put(MAPKEY_CODE, PurchaseCallback.ResultCode.ERR_DATA.toString());
			status.put(MAPKEY_MSG, "tokenが未入力です。");
			return status;
		}

		// UserAgent取得
		String userAgent = strings[2];
		if (userAgent == null)
		{
			status.put(MAPKEY_CODE, PurchaseCallback.ResultCode.ERR_DATA.toString());
			status.put(MAPKEY_MSG, "UserAgentが未入力です。");
			return status;
		}

		// 購入リスト取得
		Map<String, String> data = getPurchaseList(KntrConst.getURL_StarmpAPIC_Currencylist(), salt, token, userAgent);
		// Null means getPurchaseList caught an exception, such as a failed connection.
		if (data == null)
		{
			// 通信エラー
			status.put(MAPKEY_CODE, PurchaseCallback.ResultCode.ERR_NETWORK.toString());
			status.put(MAPKEY_MSG, "通信処理時に例外が発生しました。");
			return status;
		}
		// Compared as text: a 404 reply gives "404", which is not "200", so the message becomes
		// "404：" followed by the HTTP status message.
		if (!data.get(MAPKEY_HTTP_RESPONSE_CODE).equals(String.valueOf(HttpURLConnection.HTTP_OK)))
		{
			// HTTP通信エラー
			status.put(MAPKEY_CODE, PurchaseCallback.ResultCode.ERR_NETWORK_CODE.toString());
			status.put(MAPKEY_MSG, data.get(MAPKEY_HTTP_RESPONSE_CODE) + "：" + data.get(MAPKEY_HTTP_RESPONSE_ERRMSG));
			return status;
		}
		String xmldata = data.get(MAPKEY_HTTP_RESPONSE_DATA);
		if (xmldata == null || xmldata.length() == 0)
		{
			// データ無し
			status.put(MAPKEY_CODE, PurchaseCallback.ResultCode.ERR_DATA.toString());
			status.put(MAPKEY_MSG, "空データでした。");
			return status;
		}
		
		// Xml解析
		xml = parseXml(xmldata);
		if (xml == null)
		{
			// Xml解析に失敗した場合
			status.put(MAPKEY_CODE, PurchaseCallback.ResultCode.ERR_DATA_CODE.toString());
			status.put(MAPKEY_MSG, "Xmlの解析に失敗しました。");
			return status;
		}
		else if (!xml.get(MAPKEY_XML_STATUS_CODE).equals(XML_STATUS_OK))
		{
			status.put(MAPKEY_CODE, PurchaseCallback.ResultCode.ERR_DATA_CODE.toString());
			status.put(MAPKEY_MSG, "XMLエラーコード:" + xml.get(MAPKEY_XML_STATUS_CODE));
			return status;
		}

		status.put(MAPKEY_CODE, PurchaseCallback.ResultCode.OK.toString());
		// The raw XML text goes under result_data; onPostExecute hands the caller the parsed xml
		// map instead.
		status.put(MAPKEY_DATA, xmldata);
		
		return status;
	}

	@Override
	protected void onPostExecute(Map<String, String> result)
	{
		super.onPostExecute(result);
		
		// cancel holds OK; a status of OK forwards it together with the parsed map.
		final PurchaseCallback.ResultCode cancel = PurchaseCallback.ResultCode.OK;
		
		// xml is non-null only after parsing succeeded, so every earlier failure lands in the else
		// branch with the generic message. A parsed reply whose status is not "101" takes the NG
		// branch with its status message.
		if (result != null && xml != null)
		{
			// With xml set, the only other code possible here is ERR_DATA_CODE, and it is reported
			// as NG.
			if (!result.get(MAPKEY_CODE).equals(cancel.toString()))
			{
				PurchaseCallback.ResultCode nresult = PurchaseCallback.ResultCode.NG;
				String msg = result.get(MAPKEY_MSG);
				delegate.onResultPurchaseList(nresult, msg, null);
			}
			else
			{
				delegate.onResultPurchaseList(cancel, null, xml);
			}
		}
		else
		{
			// エラー
			PurchaseCallback.ResultCode nresult = PurchaseCallback.ResultCode.NG;
			delegate.onResultPurchaseList(nresult, "データ取得に失敗しました。", null);
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values)
	{
		super.onProgressUpdate(values);
	}

	
	/**
	 * 購入リストの取得
	 */
	private synchronized Map<String, String> getPurchaseList(String url, String param, String token, String userAgent)
	{
		// Salt and token are logged as **** when present, so their values do not reach the log.
		KntrLog.d("getPurchaseList\n" +
				"\turl:" + url + "\n" +
				"\tparam_salt:" + (param != null ? "****" : null) + "\n" +
				"\ttoken:" + (token != null ? "****" : null) + "\n" +
				"\tuserAgent:" + userAgent);

		Map<String, String> data = new HashMap<String, String>();
		try
		{
			// クライアントの生成
			OkHttpClient http = new HttpClientGenerator().generate();
			KntrLog.d("hash生成");

			// hash作成
			TreeMap<String, String> hashMap = new TreeMap<String, String>();
			hashMap.put(APIC_PARAM_TOKEN, token);
			hashMap.put(APIC_PARAM_APPID, KntrConst.APP_ID);
			String hash = KntrUtil.createApicHash(salt, hashMap);

			// データ送信処理
		    FormBody.Builder builder = new FormBody.Builder();
			// Form values are read back from the same map, so the posted fields match what was
			// hashed.
			builder.add(APIC_PARAM_TOKEN, hashMap.get(APIC_PARAM_TOKEN));
			builder.add(APIC_PARAM_APPID, hashMap.get(APIC_PARAM_APPID));
			builder.add("hash", hash);
					
			// Build formBody
			FormBody formBody = builder.build();
			
			// request
			Request.Builder req = new Request.Builder();
			req.url(url); // リクエスト先指定
			req.post(formBody); // postデータ設定

			// execute blocks until the reply arrives, which is why this runs inside
			// doInBackground.
			Response res = http.newCall(req.build()).execute();

			KntrLog.d("結果の格納");
			data.put(MAPKEY_HTTP_RESPONSE_CODE, String.valueOf(res.code()));
			data.put(MAPKEY_HTTP_RESPONSE_DATA, null);
			data.put(MAPKEY_HTTP_RESPONSE_ERRMSG, null);
	
			// レスポンスの取得
			if (res.code() != HttpURLConnection.HTTP_OK)
			{
				data.put(MAPKEY_HTTP_RESPONSE_ERRMSG, res.message());
			}
			else
			{
				// string() reads the whole body into memory.
				data.put(MAPKEY_HTTP_RESPONSE_DATA, res.body().string());
			}
		}
		catch (Exception e)
		{
			KntrLog.printStackTrace(e);
			data = null;
		}
		return data;
	}

	/**
	 * Walks the pull-parser events once and builds a map holding response_code as text, userInfo
	 * as a map of its four fields, and productList as a list of per-product maps. Returns null on
	 * empty input or on any parse exception. Tag names match case-insensitively, but the stored
	 * keys use fixed spelling.
	 */
	private Map<String, Object> parseXml(String xmldata)
	{
		Map<String, Object> xmlmap = null;
		
		if (xmldata == null || xmldata.length() == 0)
			return xmlmap;
		
		xmlmap = new HashMap<String, Object>();
		
		/** xml解析 */
		XmlPullParser parser = Xml.newPullParser();
		try
		{
			parser.setInput(new StringReader(xmldata));

			int eventType = parser.getEventType();
			String tagName = null;
			
			Map<String, String> userInfoMap = null;
			Map<String, String> productMap = null;
			ArrayList<Object> listArray = new ArrayList<Object>();
			
			// nextText reads an element's text and leaves the parser on its END_TAG, so the next()
			// at the bottom moves past that element.
			while (eventType != XmlPullParser.END_DOCUMENT)
			{
				switch (eventType)
				{
					case XmlPullParser.START_TAG: // タグ開始
						tagName = parser.getName();
	
						if (tagName.equalsIgnoreCase(MAPKEY_HTTP_RESPONSE_CODE))
							xmlmap.put(MAPKEY_XML_STATUS_CODE, parser.nextText());
						
						// userInfoMap is non-null only between the userInfo start and end tags,
						// which limits the four fields below to that element.
						if (tagName.equalsIgnoreCase("userInfo"))
							userInfoMap = new HashMap<String, String>();
						
						if (tagName.equalsIgnoreCase("currencyHoldLimit") && userInfoMap != null)
							userInfoMap.put("currencyHoldLimit", parser.nextText());

						// currency appears in both element kinds; it goes to userInfoMap while a
						// userInfo element is open and to productMap while a productList element
						// is open.
						if (tagName.equalsIgnoreCase("currency") && userInfoMap != null)
							userInfoMap.put("currency", parser.nextText());

						if (tagName.equalsIgnoreCase("useMoneyLimitPerMonth") && userInfoMap != null)
							userInfoMap.put("useMoneyLimitPerMonth", parser.nextText());

						if (tagName.equalsIgnoreCase("useMoneyPerMonth") && userInfoMap != null)
							userInfoMap.put("useMoneyPerMonth", parser.nextText());

						// Each productList element opens a fresh map, so a contents element
						// holding two productList elements ends with a list of two maps in
						// document order.
						if (tagName.equalsIgnoreCase("productList"))
							productMap = new HashMap<String, String>();
						
						if (tagName.equalsIgnoreCase("index") && productMap != null)
							productMap.put("index", parser.nextText());

						if (tagName.equalsIgnoreCase("id") && productMap != null)
							productMap.put("id", parser.nextText());

						if (tagName.equalsIgnoreCase("title") && productMap != null)
							productMap.put("title", parser.nextText());

						if (tagName.equalsIgnoreCase("description") && productMap != null)
							productMap.put("description", parser.nextText());

						if (tagName.equalsIgnoreCase("price") && productMap != null)
							productMap.put("price", parser.nextText());

						if (tagName.equalsIgnoreCase("currency") && productMap != null)
							productMap.put("currency", parser.nextText());

						break;
						
					case XmlPullParser.END_TAG: // タグ終了
						tagName = parser.getName();

						if (tagName.equalsIgnoreCase("userInfo"))
						{
							xmlmap.put("userInfo", userInfoMap);
							userInfoMap = null;
						}
						
						if (tagName.equalsIgnoreCase("productList"))
						{
							listArray.add(productMap);
							productMap = null;
						}

						// The end of contents stores the accumulated list under productList; with
						// no contents element, that key is absent.
						if (tagName.equalsIgnoreCase("contents"))
						{
							xmlmap.put("productList", listArray);
							listArray = null;
						}

						break;

					default:
						break;
				}
	
				// 次の要素へ
				eventType = parser.next();
				
			}
		}
		catch (Exception e)
		{
			KntrLog.printStackTrace(e);
			xmlmap = null;
		}
		
		return xmlmap;
	}
}
