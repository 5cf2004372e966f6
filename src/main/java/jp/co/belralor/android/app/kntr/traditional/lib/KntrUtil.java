/*
 * Static helpers grouped in nested classes. canUseOfflineMode checks location or carrier state, a
 * login token cookie and the offline database. COOKIE reads, writes and expires WebView cookies,
 * TOAST keeps at most one toast on screen, and INTENT opens URLs in a browser with a toast.
 * createApicHash signs request parameters with HMAC-SHA256, encrypt and decrypt apply AES with a
 * fixed key and the KntrConst IV, and getTag names the calling method. Failures are logged through
 * KntrLog and turned into null, empty strings or false rather than thrown.
 */
package jp.co.belralor.android.app.kntr.traditional.lib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Toast;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.TreeMap;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import jp.co.belralor.android.app.kntr.R;
import jp.co.belralor.android.app.kntr.domains.offline.models.OfflineRealmManager;
import jp.co.belralor.android.app.kntr.sharedmodels.Carrier;

@SuppressLint("DefaultLocale")
public class KntrUtil {
    private static String TAG = "KntrUtil";
    /**
     * remove sets the cookie to expire this many seconds ahead. The cleanup thread sleeps (2 + 1)
     * * 1000 = 3000 ms so the expiry has passed before it purges.
     */
    private static final Integer expire_sec = 2; // 有効期限（秒）
    /**
     * Shared by all remove calls. A new thread is made only when none exists or the last one has
     * ended, and while one is alive further calls start none.
     */
    private static Thread th_expire = null;

    @SuppressWarnings("deprecation")
    public static boolean canUseOfflineMode(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        boolean isspmode = Carrier.INSTANCE.isSpmode();
        if (gpsEnabled || networkEnabled || isspmode) {
            // COOKIE.set and remove call CookieSyncManager.getInstance, which needs createInstance
            // to have run first.
            CookieSyncManager.createInstance(context.getApplicationContext());
            String token = KntrUtil.COOKIE.get(android.webkit.CookieManager.getInstance(), KntrConst.getURL_TOP(), "Token-Native");
            // COOKIE.get never returns null, so the length checks are enough.
            if (token.length() <= 0) {
                token = KntrUtil.COOKIE.get(android.webkit.CookieManager.getInstance(), KntrConst.getURL_TOP(), "Token-Trial");
            }
            if (token.length() > 0) {
                try {
                    // Opens the database only to prove it works; any Throwable, Error included, is
                    // logged and the method falls through to false.
                    OfflineRealmManager.INSTANCE.getDbInstance().close();
                    return true;
                } catch (Throwable e) {
                    KntrLog.d("=====================================");
                    KntrLog.printStackTrace(e);
                }
            }
        }

        return false;
    }

    /**
     * Joins the non-null values in TreeMap key order with no separator, then HMAC-SHA256s them
     * with apic_key and Base64-encodes the digest. Example: {b=2, a=1, c=null} signs "12". Returns
     * null when the map is empty or every value is null, and on any crypto error.
     */
    public static String createApicHash(String apic_key, TreeMap<String, String> params) {
        String params_str = null;
        Iterator it = params.entrySet().iterator();

        while(it.hasNext()) {
            Entry entry = (Entry)it.next();
            if (entry.getValue() != null) {
                if (params_str == null) {
                    params_str = new String((String)entry.getValue());
                } else {
                    params_str = new StringBuilder().append(params_str).append((String)entry.getValue()).toString();
                }
            }
        }

        if (params_str == null) {
            return null;
        } else {
            SecretKey secret = null;
            Mac mac = null;

            try {
                // An empty or null apic_key throws here; the catch turns it into null.
                secret = new SecretKeySpec(apic_key.getBytes("UTF-8"), "HmacSHA256");
                mac = Mac.getInstance("HmacSHA256");
                mac.init(secret);
            } catch (Exception e) {
                KntrLog.printStackTrace(e);
                return null;
            }

            try {
                byte[] digest = mac.doFinal(params_str.getBytes("UTF-8"));
                String base64DigestStr = new String(Base64.encodeBytes(digest));
                return base64DigestStr;
            } catch (Exception e) {
                KntrLog.printStackTrace(e);
                return null;
            }
        }
    }


    /**
     * Parses the cookie header for a URL, "name=value; name2=value2"; the parameter called host is
     * the cookie name.
     */
    public static class COOKIE {
        public COOKIE() {
        }

        /**
         * Writes one name=value cookie and syncs at once; this needs the CookieSyncManager
         * created, as canUseOfflineMode does.
         */
        public static void set(String url, String name, String value) {
            CookieManager cm = CookieManager.getInstance();
            cm.setCookie(url, name + "=" + value);
            CookieSyncManager.getInstance().sync();
        }

        /**
         * The substring test on the whole header is only a quick filter; the loop then needs an
         * exact name match. Example: "a=1; Token-Native=xyz" with name Token-Native gives "xyz".
         * split("=") keeps only the text between the first and second '=', so "t=ab=c" gives "ab".
         * Null arguments return "" and touch no crash key.
         */
        public static String get(android.webkit.CookieManager cm, String top_url, String host) {
            String[] cookies = null;
            String value = "";
            if (cm != null && top_url != null && host != null) {
                String cookie = cm.getCookie(top_url);
                if (cookie != null && cookie.length() >= 1 && cookie.contains(host)) {
                    cookies = cm.getCookie(top_url).trim().split(";");

                    for(int i = 0; i < cookies.length; ++i) {
                        if (cookies[i].contains("=")) {
                            String[] pair = cookies[i].trim().split("=");
                            if (pair.length > 1 && pair[0].toString().equals(host.toString())) {
                                value = pair[1];
                                break;
                            }
                        }
                    }
                    // 値そのものは記録しない
                    KntrLog.setString(host, value.length() > 0 ? "****" : "");
                    // Also reached when the name appeared only inside another cookie, with value
                    // still "".
                    return value;
                } else {
                    // An empty crash key marks the cookie as absent.
                    KntrLog.setString(host, value);
                    return "";
                }
            } else {
                return value;
            }
        }

        /**
         * Only the header as a whole is trimmed, so "a=1; b=2" yields keys "a" and " b"; a
         * repeated name keeps the last value.
         */
        public static Map<String, String> getAll(android.webkit.CookieManager cm, String top_url) {
            HashMap ent = new HashMap();
            if (cm != null && cm.getCookie(top_url) != null && cm.getCookie(top_url).length() >= 1) {
                String[] cookies = cm.getCookie(top_url).trim().split(";");

                for(int i = 0; i < cookies.length; ++i) {
                    if (cookies[i].contains("=")) {
                        String[] pair = cookies[i].split("=");
                        if (pair.length > 1) {
                            ent.put(pair[0], pair[1]);
                        }
                    }
                }
            }

            return ent;
        }

        /**
         * Blanks the cookie with an expiry expire_sec ahead, then a background thread waits past
         * it and purges expired cookies. Does nothing when any argument is null or the name does
         * not appear in the header.
         */
        public static void remove(android.webkit.CookieManager cm, String top_url, String host) {
            if (cm != null && top_url != null && host != null) {
                String cookie = cm.getCookie(top_url);
                if (cookie != null && cookie.length() >= 1 && cookie.contains(host)) {
                    Calendar expire_cal = Calendar.getInstance();
                    expire_cal.add(Calendar.SECOND, KntrUtil.expire_sec);
                    cm.setCookie(top_url, host + "=;" + "expires=" + expire_cal.getTime().toGMTString());
                    // 期限が切れた後にクッキーを削除する
                    if (KntrUtil.th_expire == null || !KntrUtil.th_expire.isAlive()) {
                        KntrUtil.th_expire = new Thread(new Runnable() {
                            public void run() {
                                synchronized(this) {
                                    try {
                                        Thread.sleep((long)((KntrUtil.expire_sec + 1) * 1000));
                                        android.webkit.CookieManager.getInstance().removeExpiredCookie();
                                        CookieSyncManager.getInstance().sync();
                                    } catch (InterruptedException e) {
                                        KntrLog.printStackTrace(e);
                                    }

                                }
                            }
                        });
                    }

                    try {
                        if (!KntrUtil.th_expire.isAlive()) {
                            KntrUtil.th_expire.start();
                        }
                    } catch (Exception e) {
                        KntrLog.printStackTrace(e);
                    }

                }
            }
        }
    }


    public static class INTENT {
        public INTENT() {
        }

        /**
         * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start the browser. If no app handles
         * the URL or the URL is null, the exception is logged and no toast appears.
         */
        public static void openBrowser(Context context, String url) {
            KntrLog.d("openBrowser:" + url);

            try {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                // Told only once a browser has taken the URL.
                KntrUtil.TOAST.show(context, context.getString(R.string.message_toast_openbrowser));
            } catch (Exception e) {
                KntrLog.printStackTrace(e);
            }

        }
    }

    /**
     * Holds the toast on screen; each show cancels it first, so messages replace each other
     * instead of queuing.
     */
    public static class TOAST {
        private static Toast toast = null;

        public TOAST() {
        }

        public static void close() {
            if (KntrUtil.TOAST.toast != null) {
                KntrUtil.TOAST.toast.cancel();
            }

            KntrUtil.TOAST.toast = null;
        }

        public static void show(Context context, String message) {
            if (KntrUtil.TOAST.toast != null) {
                KntrUtil.TOAST.toast.cancel();
                KntrUtil.TOAST.toast = null;
            }

            // Messages longer than 15 characters show long: 16 characters is long, 15 is short.
            KntrUtil.TOAST.toast = Toast.makeText(context, message, message.length() > 15 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
            KntrUtil.TOAST.toast.show();
        }

        public static void show(Context context, String message, int location_gravity, int location_offset) {
            if (KntrUtil.TOAST.toast != null) {
                KntrUtil.TOAST.toast.cancel();
                KntrUtil.TOAST.toast = null;
            }

            KntrUtil.TOAST.toast = Toast.makeText(context, message, message.length() > 15 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
            // location_offset is OR'd into the gravity flags; the x and y offsets are both 0.
            KntrUtil.TOAST.toast.setGravity(location_gravity | location_offset, 0, 0);
            KntrUtil.TOAST.toast.show();
        }
    }

    /**
     * Uses AES/CBC/PKCS7Padding with a 32-byte key and the KntrConst IV, and Base64-encodes the
     * output. plainText is read with the platform default charset; a null input or any cipher
     * error gives "". Empty input still yields one 16-byte padding block.
     */
    public static String encrypt(String plainText) {
        String result = "";

        try {
            byte[] e = new byte[32];
            int keySizeByte = 32;
            byte[] secretKeyByte = "AES_KEY_PLACEHOLDER".getBytes("UTF-8");
            // The fixed string's UTF-8 bytes fill the key from the start: longer strings are cut
            // at 32 bytes and shorter ones leave the rest zero.
            int copyLenByte = secretKeyByte.length <= keySizeByte?secretKeyByte.length:keySizeByte;
            System.arraycopy(secretKeyByte, 0, e, 0, copyLenByte);
            SecretKeySpec secretKeySpec = new SecretKeySpec(e, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");

            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, new IvParameterSpec(KntrConst.getIV()));

            byte[] encrypted = cipher.doFinal(plainText.getBytes());
            result = Base64.encodeBytes(encrypted);
        } catch (Exception ex) {
            Log.e(TAG, "encrypt error: " + ex.getMessage());
            KntrLog.printStackTrace(ex);
            result = "";
        }
        return result;
    }

    /**
     * Must derive the key and IV exactly as encrypt does, or doFinal fails and "" is returned.
     * Here secretKeyString is the 32-byte key buffer and copyLenByte the source bytes.
     */
    public static String decrypt(String encrypted) {
        String result = "";

        try {
            byte[] e = Base64.decode(encrypted);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");

            byte[] secretKeyString = new byte[32];
            int secretKeyByte = 32;
            byte[] copyLenByte = "AES_KEY_PLACEHOLDER".getBytes("UTF-8");
            int copyLength = copyLenByte.length <= secretKeyByte?copyLenByte.length:secretKeyByte;

            System.arraycopy("AES_KEY_PLACEHOLDER".getBytes("UTF-8"), 0, secretKeyString, 0, copyLength);
            SecretKeySpec secretKeySpec = new SecretKeySpec(secretKeyString, "AES");

            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, new IvParameterSpec(KntrConst.getIV()));

            byte[] original = cipher.doFinal(e);
            // Decoded with the platform default charset, matching how encrypt took the bytes.
            result = new String(original);
        } catch (Exception ex) {
            Log.e(TAG, "decrypt error: " + ex.getMessage());
            KntrLog.printStackTrace(ex);
            result = "";
        }

        return result;
    }

    /**
     * On Android the first two frames belong to the stack walk and index 2 is getTag itself, so
     * index 3 is its caller. The result looks like MapView.onDraw:120, and getLineNumber is
     * negative when no line is known.
     */
    public static String getTag() {

        StackTraceElement[] stack = Thread.currentThread().getStackTrace();

        StackTraceElement element = stack[3];
        String className = element.getClassName();
        String simpleName = className.substring(className.lastIndexOf(".") + 1);
        String methodName = element.getMethodName();
        int lineNumber = element.getLineNumber();
        return simpleName + "." + methodName + ":" + String.valueOf(lineNumber);

    }
}
