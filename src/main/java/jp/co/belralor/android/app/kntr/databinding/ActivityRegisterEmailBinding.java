/*
 * Gives typed access to the views of the activity_register_email layout and holds one bindable
 * RegisterEmailState. The static inflate and bind factories create the binding through
 * ViewDataBinding and DataBindingUtil. The constructor stores each view once in a final field, so
 * callers read widgets from these fields instead of looking them up by id. State reaches the views
 * only through the abstract setter, and the subclass implementing it schedules the view update.
 */
package jp.co.belralor.android.app.kntr.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import jp.co.belralor.android.app.kntr.R;
import jp.co.belralor.android.app.kntr.domains.users.registeremail.RegisterEmailViewModel;

/**
 * Abstract so that the layout-specific update logic lives in a subclass; callers obtain instances
 * from the inflate and bind factories below rather than constructing one.
 */
public abstract class ActivityRegisterEmailBinding extends ViewDataBinding {
  @NonNull
  public final Button activityEmailButtonRegister;

  @NonNull
  public final Button activityEmailButtonSkip;

  @NonNull
  public final EditText activityEmailEdittextEmail;

  @NonNull
  public final ProgressBar activityEmailProgressbarRegistering;

  @NonNull
  public final ScrollView activityEmailScrollviewFormwrapper;

  /**
   * Holds the last state passed to the setter; it stays null until a state is set, and the getter
   * returns it unchanged.
   */
  @Bindable
  protected RegisterEmailViewModel.RegisterEmailState mRegisteremailstate;

  /**
   * _localFieldCount tells the base class how many observables the subclass will track; the view
   * arguments arrive already resolved from the inflated layout, in this fixed order.
   */
  protected ActivityRegisterEmailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button activityEmailButtonRegister, Button activityEmailButtonSkip,
      EditText activityEmailEdittextEmail, ProgressBar activityEmailProgressbarRegistering,
      ScrollView activityEmailScrollviewFormwrapper) {
    super(_bindingComponent, _root, _localFieldCount);
    this.activityEmailButtonRegister = activityEmailButtonRegister;
    this.activityEmailButtonSkip = activityEmailButtonSkip;
    this.activityEmailEdittextEmail = activityEmailEdittextEmail;
    this.activityEmailProgressbarRegistering = activityEmailProgressbarRegistering;
    this.activityEmailScrollviewFormwrapper = activityEmailScrollviewFormwrapper;
  }

  /**
   * The subclass must store the state and also schedule the view update; null is accepted.
   */
  public abstract void setRegisteremailstate(@Nullable RegisterEmailViewModel.RegisterEmailState registeremailstate);

  @Nullable
  public RegisterEmailViewModel.RegisterEmailState getRegisteremailstate() {
    return mRegisteremailstate;
  }

  /**
   * Uses the default binding component; when attachToRoot is false, root only supplies layout
   * parameters and the view is not added to it.
   */
  @NonNull
  public static ActivityRegisterEmailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Every inflate overload that takes a parent ends here, with the layout id fixed to
   * activity_register_email.
   */
  @NonNull
  @Deprecated
  public static ActivityRegisterEmailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityRegisterEmailBinding>inflateInternal(inflater, R.layout.activity_register_email, root, attachToRoot, component);
  }

  /**
   * Inflates without a parent, so the root view gets no layout parameters from a container until
   * it is attached.
   */
  @NonNull
  public static ActivityRegisterEmailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityRegisterEmailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityRegisterEmailBinding>inflateInternal(inflater, R.layout.activity_register_email, null, false, component);
  }

  /**
   * Wraps a view that has already been inflated instead of inflating a new one; the view must come
   * from activity_register_email, because that layout id is passed on unchanged.
   */
  public static ActivityRegisterEmailBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityRegisterEmailBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityRegisterEmailBinding)bind(component, view, R.layout.activity_register_email);
  }
}
