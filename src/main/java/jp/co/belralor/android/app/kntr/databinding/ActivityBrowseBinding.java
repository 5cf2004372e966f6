/*
 * Exposes the views of the browse screen layout as public final fields and holds the two state
 * objects that drive them. Callers get an instance from the static inflate or bind methods, which
 * hand R.layout.activity_browse to the data-binding library. A concrete subclass supplies the
 * abstract setters, which store the state and schedule a rebind that applies it to the views. The
 * getters return only what the setters last stored.
 */
package jp.co.belralor.android.app.kntr.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;

import jp.co.belralor.android.app.kntr.R;
import jp.co.belralor.android.app.kntr.domains.web.browse.BrowseViewModel;
import jp.co.belralor.android.app.kntr.domains.web.browse.views.KntrButton;
import jp.co.belralor.android.app.kntr.domains.web.browse.views.KntrButtonFace;
import jp.co.belralor.android.app.kntr.domains.web.browse.views.KntrButtonFrame;
import jp.co.belralor.android.app.kntr.domains.web.browse.views.KntrLoadingOverlay;
import jp.co.belralor.android.app.kntr.domains.web.browse.views.KntrWebView;

public abstract class ActivityBrowseBinding extends ViewDataBinding {
  @NonNull
  public final DrawerLayout activityBrowseDrawerlayoutWrapper;

  @NonNull
  public final CoordinatorLayout activityBrowseFramelayoutContentrootview;

  @NonNull
  public final KntrWebView activityBrowseKntrwebviewWebview;

  @NonNull
  public final KntrLoadingOverlay activitybrowseLayoutMenuMove;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final KntrButtonFrame frameKntrbutton;

  @NonNull
  public final ImageButton homeButton;

  @NonNull
  public final LinearLayout kntrTabbar;

  @NonNull
  public final KntrButton kntrbutton;

  @NonNull
  public final KntrButtonFace kntrbuttonface;

  @NonNull
  public final ImageButton menuButton;

  @NonNull
  public final ImageButton settingButton;

  /**
   * Null until setButtonState stores a value; the rebind pass reads it to decide how kntrbutton
   * and kntrbuttonface look and behave.
   */
  protected BrowseViewModel.KntrButtonState mButtonState;

  protected BrowseViewModel.KntrFooterState mFooterState;

  protected ActivityBrowseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      DrawerLayout activityBrowseDrawerlayoutWrapper,
      CoordinatorLayout activityBrowseFramelayoutContentrootview,
      KntrWebView activityBrowseKntrwebviewWebview,
      KntrLoadingOverlay activitybrowseLayoutMenuMove, ImageButton backButton,
      KntrButtonFrame frameKntrbutton, ImageButton homeButton, LinearLayout kntrTabbar,
      KntrButton kntrbutton, KntrButtonFace kntrbuttonface, ImageButton menuButton,
      ImageButton settingButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.activityBrowseDrawerlayoutWrapper = activityBrowseDrawerlayoutWrapper;
    this.activityBrowseFramelayoutContentrootview = activityBrowseFramelayoutContentrootview;
    this.activityBrowseKntrwebviewWebview = activityBrowseKntrwebviewWebview;
    this.activitybrowseLayoutMenuMove = activitybrowseLayoutMenuMove;
    this.backButton = backButton;
    this.frameKntrbutton = frameKntrbutton;
    this.homeButton = homeButton;
    this.kntrTabbar = kntrTabbar;
    this.kntrbutton = kntrbutton;
    this.kntrbuttonface = kntrbuttonface;
    this.menuButton = menuButton;
    this.settingButton = settingButton;
  }

  /**
   * getButtonState reads nothing but mButtonState, so an implementation must store the value there
   * for the getter to see it; null is accepted.
   */
  public abstract void setButtonState(@Nullable BrowseViewModel.KntrButtonState buttonState);

  @Nullable
  public BrowseViewModel.KntrButtonState getButtonState() {
    return mButtonState;
  }

  public abstract void setFooterState(@Nullable BrowseViewModel.KntrFooterState footerState);

  @Nullable
  public BrowseViewModel.KntrFooterState getFooterState() {
    return mFooterState;
  }

  /**
   * Uses the process-wide default binding component; with attachToRoot false the inflated root is
   * returned without being added to root.
   */
  @NonNull
  public static ActivityBrowseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityBrowseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityBrowseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.activity_browse under root and builds the binding for the resulting tree;
    // component may be null.
    return ViewDataBinding.<ActivityBrowseBinding>inflateInternal(inflater, R.layout.activity_browse, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ActivityBrowseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes no parent and false, so the returned root view is not attached to anything.
    return ViewDataBinding.<ActivityBrowseBinding>inflateInternal(inflater, R.layout.activity_browse, null, false, component);
  }

  /**
   * Wraps a view tree that is already inflated instead of inflating a new one.
   */
  public static ActivityBrowseBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityBrowseBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes that view's root was inflated from R.layout.activity_browse.
    return (ActivityBrowseBinding)bind(component, view, R.layout.activity_browse);
  }
}
