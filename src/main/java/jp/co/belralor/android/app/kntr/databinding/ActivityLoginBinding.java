package jp.co.belralor.android.app.kntr.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import jp.co.belralor.android.app.kntr.R;
import jp.co.belralor.android.app.kntr.domains.users.login.LoginViewModel;

public abstract class ActivityLoginBinding extends ViewDataBinding {
  @NonNull
  public final Button activityLoginButtonFaq;

  @NonNull
  public final Button activityLoginButtonForget;

  @NonNull
  public final Button activityLoginButtonInquiry;

  @NonNull
  public final Button activityLoginButtonLogin;

  /**
   * The sign-up control is an ImageButton, while the other four buttons are plain Buttons.
   */
  @NonNull
  public final ImageButton activityLoginButtonSignup;

  /**
   * The login id and password fields show the state's error messages through setError in
   * ActivityLoginBindingImpl.
   */
  @NonNull
  public final EditText activityLoginEdittextLoginid;

  @NonNull
  public final EditText activityLoginEdittextPassword;

  @NonNull
  public final RelativeLayout activityLoginHeader;

  @NonNull
  public final FrameLayout activityLoginLayoutCopyright;

  @NonNull
  public final LinearLayout activityLoginLayoutForm;

  @NonNull
  public final LinearLayout activityLoginLayoutInquiry;

  /**
   * Visible while the state's shouldShowProgress flag is true, when the header, form and inquiry
   * layouts are hidden instead.
   */
  @NonNull
  public final ProgressBar activityLoginProgressbar;

  @NonNull
  public final TextView activityLoginTextviewCopyright;

  /**
   * Last state given to setLoginstate; it is null until one is set, and getLoginstate returns it
   * unchanged.
   */
  @Bindable
  protected LoginViewModel.LoginState mLoginstate;

  /**
   * _localFieldCount is the number of observable slots the subclass registers; each view is
   * assigned once here and never replaced.
   */
  protected ActivityLoginBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button activityLoginButtonFaq, Button activityLoginButtonForget,
      Button activityLoginButtonInquiry, Button activityLoginButtonLogin,
      ImageButton activityLoginButtonSignup, EditText activityLoginEdittextLoginid,
      EditText activityLoginEdittextPassword, RelativeLayout activityLoginHeader,
      FrameLayout activityLoginLayoutCopyright, LinearLayout activityLoginLayoutForm,
      LinearLayout activityLoginLayoutInquiry, ProgressBar activityLoginProgressbar,
      TextView activityLoginTextviewCopyright) {
    super(_bindingComponent, _root, _localFieldCount);
    this.activityLoginButtonFaq = activityLoginButtonFaq;
    this.activityLoginButtonForget = activityLoginButtonForget;
    this.activityLoginButtonInquiry = activityLoginButtonInquiry;
    this.activityLoginButtonLogin = activityLoginButtonLogin;
    this.activityLoginButtonSignup = activityLoginButtonSignup;
    this.activityLoginEdittextLoginid = activityLoginEdittextLoginid;
    this.activityLoginEdittextPassword = activityLoginEdittextPassword;
    this.activityLoginHeader = activityLoginHeader;
    this.activityLoginLayoutCopyright = activityLoginLayoutCopyright;
    this.activityLoginLayoutForm = activityLoginLayoutForm;
    this.activityLoginLayoutInquiry = activityLoginLayoutInquiry;
    this.activityLoginProgressbar = activityLoginProgressbar;
    this.activityLoginTextviewCopyright = activityLoginTextviewCopyright;
  }

  /**
   * Implemented by ActivityLoginBindingImpl, whose setter registers for the state's changes and
   * schedules a rebind.
   */
  public abstract void setLoginstate(@Nullable LoginViewModel.LoginState loginstate);

  @Nullable
  public LoginViewModel.LoginState getLoginstate() {
    return mLoginstate;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, leaving the caller to place the root view.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.activity_login, null, false, component);
  }

  @NonNull
  @Deprecated
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root supplies the layout parameters and attachToRoot decides whether the new view is added
    // to it.
    return ViewDataBinding.inflateInternal(inflater, R.layout.activity_login, root, attachToRoot, component);
  }

  public static ActivityLoginBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityLoginBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts the base bind's result for the activity_login layout id to this type.
    return (ActivityLoginBinding)bind(component, view, R.layout.activity_login);
  }
}
