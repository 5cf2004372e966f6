/*
 * Sends app log messages and errors to Firebase Crashlytics. d and i add the message to the
 * Crashlytics log, printStackTrace records a non-fatal exception and setString sets a custom key.
 * setUser posts a login token to the API and, when the reply has a nonzero user_id, sets it as the
 * Crashlytics user id. The pending request is kept in call so cancelRequests can stop it.
 */
package jp.co.belralor.android.app.kntr.traditional.lib;

import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.co.belralor.android.app.kntr.extensions.RetrofitExtensionKt;
import jp.co.belralor.android.app.kntr.sharedmodels.KntrEndPoint;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public class KntrLog {

    /**
     * Form-encoded POST of the token field, resolved against the base URL that setUser builds.
     */
    interface KntrApiService {
        @FormUrlEncoded
        @POST("auth/getuserid.json")
        Call<KntrLogUserIdResponse> getUserId(@Field("token") String text);
    }

    /**
     * Holds only the latest setUser request; a new call replaces it, so cancelRequests cannot
     * reach earlier ones.
     */
    private static Call<KntrLogUserIdResponse> call = null;

    public static void cancelRequests() {
        if (call != null) {
            call.cancel();
        }
    }

    private static FirebaseCrashlytics crashlytics() {
        return FirebaseCrashlytics.getInstance();
    }

    public static void d(String msg) {
        log(Log.DEBUG, msg);
    }

    private static String getTag() {
        // スタック情報を取る
        StackTraceElement[] stack = (new Throwable()).getStackTrace();
        String tag = "";
        if (stack.length > 3) {
            StackTraceElement ste = stack[3];
            tag = ste.getClassName();
            // 無名クラス表記をとる
            final Matcher matcher = Pattern.compile("(\\$\\d+)+$").matcher(tag);
            if (true == matcher.find()) {
                tag = matcher.replaceAll("");
            }
            // パッケージ名を除く
            int pos = tag.lastIndexOf('.');
            tag = tag.substring(pos + 1);
        }
        return tag;
    }

    public static void i(String msg) {
        log(Log.VERBOSE, msg);
    }

    /**
     * priority is not used, so debug and verbose messages reach Crashlytics alike and nothing goes
     * to logcat.
     */
    private static void log(int priority, String msg) {
        KntrLog.crashlytics().log(msg);
    }

    public static void printStackTrace(Throwable e) {
        KntrLog.crashlytics().recordException(e);
    }

    public static void setString(String key, String val) {
        KntrLog.crashlytics().setCustomKey(key, val);
    }

    /**
     * Builds a new Retrofit client on each call and enqueues the request, so this returns at once
     * and the callbacks run later.
     */
    public static void setUser(String token) {
        Retrofit retrofit = RetrofitExtensionKt.buildDefault(new Retrofit.Builder(), "https://" + KntrEndPoint.INSTANCE.getAPI_HOST() + "/");
        KntrApiService apiService = retrofit.create(KntrApiService.class);
        call = apiService.getUserId(token);
        call.enqueue(new Callback<KntrLogUserIdResponse>() {
            @Override
            public void onFailure(Call<KntrLogUserIdResponse> call, Throwable t) {
                printStackTrace(t);
            }

            @Override
            public void onResponse(Call<KntrLogUserIdResponse> call, Response<KntrLogUserIdResponse> response) {
                // An unset int field stays 0, so a body without user_id also takes the error
                // branch.
                if (response != null && response.body() != null && response.body().user_id != 0) {
                    String user_id = String.valueOf(response.body().user_id);
                    KntrLog.crashlytics().setUserId(user_id);
                    KntrLog.crashlytics().log("Setting userId : " + user_id);
                } else {
                    printStackTrace(new Exception("Error : user_id is not found on Server API."));
                }
            }
        });
    }

    private static void log(int priority, String tag, String msg) {
        KntrLog.crashlytics().log(priority + "/" + tag + " " + msg);
        Log.println(priority, tag, msg);
    }
}
