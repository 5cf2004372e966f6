package jp.co.belralor.android.maps.map;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.http.AndroidHttpClient;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.UnknownHostException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;

/**
 * ネットワークのI/Oにブロックされるため UI thread 上からの（直接的もしくは間接的な）利用は避ける。
 *
 * もしくは AsyncTask を使う。
 *
 */
public final class HttpUtil {

	private static BitmapFactory.Options decodeOptions;
	static {
		decodeOptions = new BitmapFactory.Options();
		decodeOptions.inPurgeable = true;
	}

	public static Bitmap fetchBitmap(String url, String userAgent) throws UnknownHostException {
		AndroidHttpClient client = AndroidHttpClient.newInstance(userAgent);
		HttpGet uriRequest = new HttpGet(url);
		AndroidHttpClient.modifyRequestToAcceptGzipResponse(uriRequest);
		uriRequest.addHeader("Connection", "keep-alive");
		try {
			HttpResponse response = client.execute(uriRequest);
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) return null;

			HttpEntity entity = response.getEntity();
			if (entity != null) {
				InputStream instream = null;
				try {
					instream = entity.getContent();
					return BitmapFactory.decodeStream(instream, null, decodeOptions);
				} finally {
					if (instream != null) instream.close();
					entity.consumeContent();
				}
			}
		} catch (UnknownHostException e) {
			uriRequest.abort();
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			uriRequest.abort();
		} finally {
			if (client != null) client.close();
		}
		return null;
	}

	public static String fetchText(String url) {
		return fetchTextWithAgent(url, "Android");
	}

	public static String fetchTextWithAgent(String url, String agent) {
		AndroidHttpClient client = AndroidHttpClient.newInstance(agent);
		HttpGet uriRequest = new HttpGet(url);

		try {
			HttpResponse response = client.execute(uriRequest);
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) return null;
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				BufferedReader reader = null;
				try {
					reader = new BufferedReader(new InputStreamReader(entity.getContent(), "UTF-8"));
					StringBuilder sb = new StringBuilder();
					String line;
					while ((line = reader.readLine()) != null) {
						if (!"".equals(line)) sb.append(line);
					}
					return sb.toString();
				} finally {
					if (reader != null) reader.close();
					entity.consumeContent();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			uriRequest.abort();
		} finally {
			if (client != null) client.close();
		}
		return null;
	}
}
