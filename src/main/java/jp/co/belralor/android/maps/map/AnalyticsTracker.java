package jp.co.belralor.android.maps.map;

import android.content.Context;
import android.os.Build;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.security.SecureRandom;
import java.util.Locale;

import org.apache.http.HttpHost;

public class AnalyticsTracker {
	
	/** GA用ログを送信先 */
	private static final HttpHost host = new HttpHost("www.google-analytics.com", 80);
	private static final String trackingUrl = "http://" + host.getHostName() + "/__utm.gif";

	private String accountId;
	private Context context;

	private int visitorId;
	private String screenName;
	private int sessionStart;
	private int sessionCount;
	private String packageName;
	private String userAgent;
	
	public AnalyticsTracker(String accountId, Context context, String screenName) {
		this.accountId = accountId;
		this.context = context;
		this.screenName = screenName;
		this.packageName = context.getPackageName();
		SecureRandom random = new SecureRandom();         
		this.visitorId =  (random.nextInt() & 0x7fffffff);
		this.sessionStart = (int)(System.currentTimeMillis()/1000);
		this.sessionCount = 1;
		Locale locale = Locale.getDefault();
		userAgent = String.format(
				"%s/%s (Linux; U; Android %s; %s-%s; %s; Build/%s)",
				"GoogleAnalytics", "1.1" , Build.VERSION.RELEASE ,
				( locale.getLanguage() == null )? "en" : locale.getLanguage().toLowerCase() ,
				( locale.getCountry() == null )? "" : locale.getCountry().toLowerCase() ,
				Build.MODEL , Build.ID);
	}
	
	private String encode(String str) {
		try {
			return URLEncoder.encode(str, "UTF-8").replace("+", "%20");
		} catch (UnsupportedEncodingException e) {
			throw new AssertionError("URL encoding failed for: " + str);
		}
	}
	
	private String buildEventUrl(String category, String action) {
		SecureRandom random = new SecureRandom();
		int cacheBuster = (random.nextInt() & 0x7fffffff);
		int screenX = context.getResources().getDisplayMetrics().widthPixels;
		int screenY = context.getResources().getDisplayMetrics().heightPixels;
		StringBuilder buf = new StringBuilder();

		buf.append(trackingUrl);
		buf.append("?utmwv=4.5ma");
		buf.append("&utmn=").append(cacheBuster);
		buf.append("&utmt=event");
		buf.append("&utme=5(").append(category).append("*")
				.append(screenName).append(":").append(packageName).append(":")
				.append(encode(action)).append("*true)(1)");
		buf.append("&utmcs=UTF-8");
		buf.append(String.format("&utmsr=%dx%d", screenX, screenY));

		String locale = "ja-JP";
		buf.append("&utmul=" + locale);

		buf.append("&utmac=").append(accountId);
		buf.append("&utmcc=").append(buildVisitorCookie());
		
		return buf.toString();
	}
	
	private String buildVisitorCookie() {
		StringBuilder buf = new StringBuilder();
		buf.append("__utma=999.").append(visitorId);
		buf.append(".").append(sessionStart);
		buf.append(".").append(System.currentTimeMillis() / 1000);
		buf.append(".").append(System.currentTimeMillis() / 1000);
		buf.append(".").append(sessionCount);
		return encode(buf.toString());
	}
	
	private void sendHit(final String url) {
		Thread thread = new Thread() {
			@Override
			public void run() {
				try {
					HttpUtil.fetchBitmap(url, userAgent);
				} catch (UnknownHostException e) {
					e.printStackTrace();
				}
			}
		};
		thread.start();
	}
	
	private void checkConfigured() throws Exception {
		if(accountId == null || context == null){
			throw new Exception();
		}
	}
	
	public void trackEvent(String category, String action) {
	try {
		checkConfigured();
	} catch (Exception e) {
		e.printStackTrace();
		return;
	}
		String url = buildEventUrl(category, action);
		sendHit(url);
		sessionCount++;
	}

}
