package jp.co.belralor.android.app.kntr;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "jp.co.belralor.android.app.kntr";
  public static final String BUILD_TYPE = "release";
  public static final String F_NCMB_APP_KEY = "YOUR_NCMB_APP_KEY";
  public static final String F_NCMB_CLIENT_KEY = "YOUR_NCMB_CLIENT_KEY";
  public static final Integer UPDATE_CODE = 372;
  public static final boolean FOR_EMULATOR = false;
  public static final String BELRALOR_MAP_API_KEY = "YOUR_MAP_API_KEY";
  public static final String ADF_APPID_REWARD = "YOUR_REWARD_APP_ID";
  public static final String SPMODE_LOCATION_API_KEY_1 = "YOUR_LOCATION_API_KEY_1";
  public static final String SPMODE_LOCATION_API_KEY_2 = "YOUR_LOCATION_API_KEY_2";
  public static final int VERSION_CODE = 392;
  public static final String VERSION_NAME = "3.6.0";
}
