/*
 * Integer ids, 0 to 8, for the bindable property names; DataBinderMapperImpl's InnerBrLookup maps
 * these same numbers back to the names.
 */
package jp.co.belralor.android.app.kntr;

public class BR {
  public static final int _all = 0;

  public static final int buttonState = 1;

  public static final int entrystate = 2;

  public static final int footerState = 3;

  public static final int loginstate = 4;

  public static final int offlineViewState = 5;

  public static final int registeremailstate = 6;

  public static final int signupstate = 7;

  public static final int state = 8;
}
