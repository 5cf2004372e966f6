/*
 * Declares the views of the offline_main layout as public final fields and holds the
 * OfflineViewState variable that a concrete subclass binds into them. Instances come from the
 * static inflate and bind methods, each of which resolves through R.layout.offline_main. The
 * overloads without a component pass DataBindingUtil.getDefaultComponent(). The constructor only
 * stores the view references it is given, so the subclass must look them up before calling it.
 */
package jp.co.belralor.android.app.kntr.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import jp.co.belralor.android.app.kntr.R;
import jp.co.belralor.android.app.kntr.domains.offline.OfflineViewState;
import jp.co.belralor.android.app.kntr.domains.offline.views.OfflineFunctionButtonFrame;
import jp.co.belralor.android.app.kntr.domains.offline.views.OfflineHistoryIconAnimation;
import jp.co.belralor.android.app.kntr.domains.offline.views.OfflineKntrButton;
import jp.co.belralor.android.app.kntr.domains.offline.views.OfflineKntrButtonFrame;

public abstract class OfflineMainBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout OfflineMapRoot;

  @NonNull
  public final RelativeLayout offlineAnimationLayout;

  @NonNull
  public final OfflineHistoryIconAnimation offlineAnimationPoint;

  @NonNull
  public final Button offlineBtnBack;

  @NonNull
  public final Button offlineBtnHelp;

  @NonNull
  public final ImageView offlineBtnMinus;

  @NonNull
  public final ImageView offlineBtnPlus;

  @NonNull
  public final ImageView offlineBtnTracking;

  @NonNull
  public final ImageView offlineCenterMark;

  @NonNull
  public final RelativeLayout offlineFramelayoutContentrootview;

  @NonNull
  public final RelativeLayout offlineFramelayoutFunction;

  @NonNull
  public final OfflineFunctionButtonFrame offlineFunctionbuttonFrame;

  @NonNull
  public final RelativeLayout offlineHeaderMenu;

  @NonNull
  public final OfflineKntrButton offlineKntrbutton;

  @NonNull
  public final OfflineKntrButtonFrame offlineKntrbuttonFrame;

  @NonNull
  public final FrameLayout offlineMapview;

  @Bindable
  protected OfflineViewState mOfflineViewState;

  /**
   * _localFieldCount goes to ViewDataBinding and sets how many observable registrations the
   * subclass can hold; each view argument is stored as given in the matching field.
   */
  protected OfflineMainBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout OfflineMapRoot, RelativeLayout offlineAnimationLayout,
      OfflineHistoryIconAnimation offlineAnimationPoint, Button offlineBtnBack, Button offlineBtnHelp,
      ImageView offlineBtnMinus, ImageView offlineBtnPlus, ImageView offlineBtnTracking,
      ImageView offlineCenterMark, RelativeLayout offlineFramelayoutContentrootview,
      RelativeLayout offlineFramelayoutFunction, OfflineFunctionButtonFrame offlineFunctionbuttonFrame,
      RelativeLayout offlineHeaderMenu, OfflineKntrButton offlineKntrbutton,
      OfflineKntrButtonFrame offlineKntrbuttonFrame, FrameLayout offlineMapview) {
    super(_bindingComponent, _root, _localFieldCount);
    this.OfflineMapRoot = OfflineMapRoot;
    this.offlineAnimationLayout = offlineAnimationLayout;
    this.offlineAnimationPoint = offlineAnimationPoint;
    this.offlineBtnBack = offlineBtnBack;
    this.offlineBtnHelp = offlineBtnHelp;
    this.offlineBtnMinus = offlineBtnMinus;
    this.offlineBtnPlus = offlineBtnPlus;
    this.offlineBtnTracking = offlineBtnTracking;
    this.offlineCenterMark = offlineCenterMark;
    this.offlineFramelayoutContentrootview = offlineFramelayoutContentrootview;
    this.offlineFramelayoutFunction = offlineFramelayoutFunction;
    this.offlineFunctionbuttonFrame = offlineFunctionbuttonFrame;
    this.offlineHeaderMenu = offlineHeaderMenu;
    this.offlineKntrbutton = offlineKntrbutton;
    this.offlineKntrbuttonFrame = offlineKntrbuttonFrame;
    this.offlineMapview = offlineMapview;
  }

  /**
   * OfflineMainBindingImpl stores the state, marks it dirty and requests a rebind; null is
   * accepted.
   */
  public abstract void setOfflineViewState(@Nullable OfflineViewState offlineViewState);

  @Nullable
  public OfflineViewState getOfflineViewState() {
    return mOfflineViewState;
  }

  /**
   * Passing root lets the layout parameters of offline_main be resolved against it, and
   * attachToRoot decides whether the tree is added to root, as with LayoutInflater.
   */
  @NonNull
  public static OfflineMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static OfflineMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<OfflineMainBinding>inflateInternal(inflater, R.layout.offline_main, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and without attaching, so the caller must add the root view to a
   * hierarchy.
   */
  @NonNull
  public static OfflineMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static OfflineMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<OfflineMainBinding>inflateInternal(inflater, R.layout.offline_main, null, false, component);
  }

  /**
   * Builds a binding over a view that is already inflated; the view is expected to be the root of
   * an offline_main layout, and the result is cast to this class.
   */
  public static OfflineMainBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static OfflineMainBinding bind(@NonNull View view, @Nullable Object component) {
    return (OfflineMainBinding)bind(component, view, R.layout.offline_main);
  }
}
