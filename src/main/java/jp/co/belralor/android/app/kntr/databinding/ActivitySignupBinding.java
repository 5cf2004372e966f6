/*
 * Gives typed access to the ten views of the activity_signup layout and holds one bindable
 * SignUpState. The views are the login id, password and password confirmation fields, the
 * agreement checkbox, four buttons, a progress bar and the form's scroll view. The static inflate
 * and bind factories create the binding through ViewDataBinding and DataBindingUtil. The
 * constructor stores each view once in a final field, and setSignupstate is left abstract for the
 * subclass that applies the state to the views.
 */
package jp.co.belralor.android.app.kntr.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import jp.co.belralor.android.app.kntr.R;
import jp.co.belralor.android.app.kntr.domains.users.signup.SignUpViewModel;

/**
 * Abstract so that the layout-specific update logic lives in a subclass; callers obtain instances
 * from the factories below.
 */
public abstract class ActivitySignupBinding extends ViewDataBinding {
  @NonNull
  public final Button activitySignupButtonBrowseprivacypolicy;

  @NonNull
  public final Button activitySignupButtonBrowsetermofuse;

  @NonNull
  public final Button activitySignupButtonLogin;

  @NonNull
  public final Button activitySignupButtonSignup;

  @NonNull
  public final CheckBox activitySignupCheckboxAgreement;

  @NonNull
  public final EditText activitySignupEdittextLoginid;

  @NonNull
  public final EditText activitySignupEdittextPassword;

  @NonNull
  public final EditText activitySignupEdittextPasswordconfirm;

  @NonNull
  public final ProgressBar activitySignupProgressbarProgress;

  @NonNull
  public final ScrollView activitySignupScrollviewFormwrapper;

  /**
   * Holds the last state passed to setSignupstate; it stays null until one is set, and
   * getSignupstate returns it unchanged.
   */
  @Bindable
  protected SignUpViewModel.SignUpState mSignupstate;

  /**
   * The view arguments must come in this order, because each one is assigned to the field of the
   * same position; _localFieldCount goes to the base class unchanged.
   */
  protected ActivitySignupBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button activitySignupButtonBrowseprivacypolicy, Button activitySignupButtonBrowsetermofuse,
      Button activitySignupButtonLogin, Button activitySignupButtonSignup,
      CheckBox activitySignupCheckboxAgreement, EditText activitySignupEdittextLoginid,
      EditText activitySignupEdittextPassword, EditText activitySignupEdittextPasswordconfirm,
      ProgressBar activitySignupProgressbarProgress, ScrollView activitySignupScrollviewFormwrapper) {
    super(_bindingComponent, _root, _localFieldCount);
    this.activitySignupButtonBrowseprivacypolicy = activitySignupButtonBrowseprivacypolicy;
    this.activitySignupButtonBrowsetermofuse = activitySignupButtonBrowsetermofuse;
    this.activitySignupButtonLogin = activitySignupButtonLogin;
    this.activitySignupButtonSignup = activitySignupButtonSignup;
    this.activitySignupCheckboxAgreement = activitySignupCheckboxAgreement;
    this.activitySignupEdittextLoginid = activitySignupEdittextLoginid;
    this.activitySignupEdittextPassword = activitySignupEdittextPassword;
    this.activitySignupEdittextPasswordconfirm = activitySignupEdittextPasswordconfirm;
    this.activitySignupProgressbarProgress = activitySignupProgressbarProgress;
    this.activitySignupScrollviewFormwrapper = activitySignupScrollviewFormwrapper;
  }

  /**
   * The subclass must store the state and also schedule the view update; null is accepted.
   */
  public abstract void setSignupstate(@Nullable SignUpViewModel.SignUpState signupstate);

  @Nullable
  public SignUpViewModel.SignUpState getSignupstate() {
    return mSignupstate;
  }

  /**
   * Uses the default binding component; when attachToRoot is false, root only supplies layout
   * parameters.
   */
  @NonNull
  public static ActivitySignupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The inflate overloads that take a parent end here, with the layout id fixed to
   * activity_signup.
   */
  @NonNull
  @Deprecated
  public static ActivitySignupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivitySignupBinding>inflateInternal(inflater, R.layout.activity_signup, root, attachToRoot, component);
  }

  /**
   * Inflates without a parent, so the root view has no container layout parameters until it is
   * attached.
   */
  @NonNull
  public static ActivitySignupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Passes a null parent and attachToRoot false, so the inflated view is not added anywhere.
   */
  @NonNull
  @Deprecated
  public static ActivitySignupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivitySignupBinding>inflateInternal(inflater, R.layout.activity_signup, null, false, component);
  }

  /**
   * Wraps a view that has already been inflated instead of creating a new one, using the default
   * component.
   */
  public static ActivitySignupBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The view must come from activity_signup, because that layout id is passed on unchanged and the
   * result is cast to this type.
   */
  @Deprecated
  public static ActivitySignupBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivitySignupBinding)bind(component, view, R.layout.activity_signup);
  }
}
