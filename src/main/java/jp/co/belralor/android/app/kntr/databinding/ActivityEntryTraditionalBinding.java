/*
 * Declares the view handles and the EntryState variable for the activity_entry_traditional layout,
 * plus static inflate and bind entry points that end in the ViewDataBinding base class. The
 * inflate overloads call inflateInternal with that layout id and the bind overloads call the base
 * bind, with the shorter forms filling in DataBindingUtil's default component.
 * ActivityEntryTraditionalBindingImpl supplies the concrete views and the setter.
 */
package jp.co.belralor.android.app.kntr.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import jp.co.belralor.android.app.kntr.R;
import jp.co.belralor.android.app.kntr.domains.users.entry.EntryViewModel;
import jp.co.belralor.android.app.kntr.domains.web.browse.views.KntrWebView;

public abstract class ActivityEntryTraditionalBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout activityEntryLayoutWrapper;

  @NonNull
  public final ProgressBar activityEntryProgressbar;

  @NonNull
  public final KntrWebView kntrWebview;

  /**
   * Holds the state last passed to setEntrystate; it stays null until a state is set, and
   * getEntrystate returns it unchanged.
   */
  @Bindable
  protected EntryViewModel.EntryState mEntrystate;

  /**
   * _localFieldCount tells the base class how many observable slots the subclass registers; the
   * three views are final and are assigned only here.
   */
  protected ActivityEntryTraditionalBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RelativeLayout activityEntryLayoutWrapper,
      ProgressBar activityEntryProgressbar, KntrWebView kntrWebview) {
    super(_bindingComponent, _root, _localFieldCount);
    this.activityEntryLayoutWrapper = activityEntryLayoutWrapper;
    this.activityEntryProgressbar = activityEntryProgressbar;
    this.kntrWebview = kntrWebview;
  }

  /**
   * Implemented by ActivityEntryTraditionalBindingImpl, whose setter also registers for the
   * state's changes and schedules a rebind.
   */
  public abstract void setEntrystate(@Nullable EntryViewModel.EntryState entrystate);

  @Nullable
  public EntryViewModel.EntryState getEntrystate() {
    return mEntrystate;
  }

  @NonNull
  public static ActivityEntryTraditionalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityEntryTraditionalBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the caller must add the root view to a
    // hierarchy itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityEntryTraditionalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.activity_entry_traditional, null, false, component);
  }

  @NonNull
  @Deprecated
  public static ActivityEntryTraditionalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root supplies the layout parameters and attachToRoot decides whether the inflated view is
    // added to it, as with LayoutInflater.inflate.
    return ViewDataBinding.inflateInternal(inflater, R.layout.activity_entry_traditional, root, attachToRoot, component);
  }

  public static ActivityEntryTraditionalBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityEntryTraditionalBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast relies on the base bind returning the binding for the activity_entry_traditional
    // layout id passed here.
    return (ActivityEntryTraditionalBinding)bind(component, view, R.layout.activity_entry_traditional);
  }
}
