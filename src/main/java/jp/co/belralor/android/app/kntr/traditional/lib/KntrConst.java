package jp.co.belralor.android.app.kntr.traditional.lib;

import java.nio.charset.StandardCharsets;

import jp.co.belralor.android.app.kntr.BuildConfig;
import jp.co.belralor.android.app.kntr.sharedmodels.KntrEndPoint;

/**
 * Constants of the traditional screens. Secrets are placeholders, as in BuildConfig: the IV of
 * KntrUtil's cipher, and _SALT, the API salt "YOUR_APIC_SALT" as KntrUtil.encrypt stores it.
 */
public class KntrConst {
    public static final String APP_ID = "kntr";
    public static final String _SALT = "Eunh5u5bVu9LF9OFMKUKsg==";

    private KntrConst() {
    }

    public static boolean isDebugMode() {
        return BuildConfig.DEBUG;
    }

    public static byte[] getIV() {
        return "IV_PLACEHOLDER__".getBytes(StandardCharsets.UTF_8);
    }

    public static String getURL_TOP() {
        return "https://" + KntrEndPoint.INSTANCE.getHOST() + "/";
    }

    public static String getURL_PURCHASE_LEGAL() {
        return getURL_TOP() + "purchase/legal.html";
    }

    public static String getURL_StarmpAPIC_Currencylist() {
        return "https://" + KntrEndPoint.INSTANCE.getAPI_HOST() + "/apic/currencylist.xml";
    }

    public static String getSPSettingURL() {
        return getURL_TOP() + "help/spmode_location.html";
    }

    public static String getURL_MAPUIHELP() {
        return getURL_TOP() + "help/map_ui.html";
    }
}
