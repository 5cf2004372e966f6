package app.ad.json;

import com.five_corp.ad.FiveAdListener;

import java.util.HashMap;

import org.json.JSONObject;

public class AdJsonUtils {
    /**
     * A null baseUrl is appended as the text "null".
     */
    public static StringBuilder newBuilderWith(String baseUrl) {
        return new StringBuilder().append(baseUrl);
    }

    // Stores the error code in the first map and serializes the second one.
    public static JSONObject buildErrorJson(FiveAdListener.ErrorCode errorCode, HashMap construction, String key, HashMap eventMap) {
        // A null errorCode or construction throws here, so nothing is serialized.
        construction.put(key, errorCode.a());
        return new JSONObject(eventMap);
    }
}
