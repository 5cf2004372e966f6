/*
 * Exposes the entry screen's views from R.layout.activity_entry as public final fields and carries
 * one nullable EntryState variable. Instances come from the static inflate methods, which build a
 * new view tree, or from bind, which wraps a tree already inflated from that layout. Each of these
 * delegates to the data-binding library, using the default component unless one is passed. A
 * subclass supplies setEntrystate, and getEntrystate returns only what mEntrystate holds.
 */
package jp.co.belralor.android.app.kntr.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import jp.co.belralor.android.app.kntr.R;
import jp.co.belralor.android.app.kntr.domains.users.entry.EntryViewModel;

public abstract class ActivityEntryBinding extends ViewDataBinding {
  @NonNull
  public final Button activityEntryButtonLogin;

  @NonNull
  public final RelativeLayout activityEntryLayoutClickable;

  @NonNull
  public final RelativeLayout activityEntryLayoutMain;

  @NonNull
  public final RelativeLayout activityEntryLayoutWrapper;

  @NonNull
  public final ProgressBar activityEntryProgressbar;

  @NonNull
  public final TextView activityEntryTextviewTapstart;

  @NonNull
  public final ImageView imageButton;

  /**
   * getEntrystate returns this field as is, so it stays null until a setter implementation assigns
   * it.
   */
  protected EntryViewModel.EntryState mEntrystate;

  protected ActivityEntryBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button activityEntryButtonLogin, RelativeLayout activityEntryLayoutClickable,
      RelativeLayout activityEntryLayoutMain, RelativeLayout activityEntryLayoutWrapper,
      ProgressBar activityEntryProgressbar, TextView activityEntryTextviewTapstart,
      ImageView imageButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.activityEntryButtonLogin = activityEntryButtonLogin;
    this.activityEntryLayoutClickable = activityEntryLayoutClickable;
    this.activityEntryLayoutMain = activityEntryLayoutMain;
    this.activityEntryLayoutWrapper = activityEntryLayoutWrapper;
    this.activityEntryProgressbar = activityEntryProgressbar;
    this.activityEntryTextviewTapstart = activityEntryTextviewTapstart;
    this.imageButton = imageButton;
  }

  public abstract void setEntrystate(@Nullable EntryViewModel.EntryState entrystate);

  @Nullable
  public EntryViewModel.EntryState getEntrystate() {
    return mEntrystate;
  }

  @NonNull
  public static ActivityEntryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in the process-wide default binding component and forwards to the four-argument form.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityEntryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityEntryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.activity_entry under root, adding it to root only when attachToRoot is
    // true; component may be null.
    return ViewDataBinding.<ActivityEntryBinding>inflateInternal(inflater, R.layout.activity_entry, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ActivityEntryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes no parent, so the returned root is not attached to anything.
    return ViewDataBinding.<ActivityEntryBinding>inflateInternal(inflater, R.layout.activity_entry, null, false, component);
  }

  public static ActivityEntryBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityEntryBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes that view's root was inflated from R.layout.activity_entry.
    return (ActivityEntryBinding)bind(component, view, R.layout.activity_entry);
  }
}
