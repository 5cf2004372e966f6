/*
 * Abstract binding for the fragment_browse_simple_kunitori layout: it keeps references to eight of
 * its views and a SimpleKunitoriFragmentViewModel. Its static inflate and bind methods create an
 * instance or attach one through the data binding framework, and a subclass supplies setState.
 */
package jp.co.belralor.android.app.kntr.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import jp.co.belralor.android.app.kntr.R;
import jp.co.belralor.android.app.kntr.domains.web.browse.dialogs.SimpleKunitoriFragmentViewModel;

public abstract class FragmentBrowseSimpleKunitoriBinding extends ViewDataBinding {
  public final LinearLayout fragmentContent;

  public final ImageButton fragmentLocationButtonCancel;

  public final Button fragmentLocationButtonKunitori;

  public final CheckBox fragmentLocationCheckboxMap;

  public final FrameLayout fragmentLocationMap;

  public final TextView fragmentLocationTextLat;

  public final TextView fragmentLocationTextLng;

  public final TextView fragmentLocationTextLocation;

  /**
   * getState reads this field; nothing in this class assigns it, so it stays null until a subclass
   * sets it.
   */
  protected SimpleKunitoriFragmentViewModel mState;

  /**
   * Stores the views passed in; _localFieldCount is handed unchanged to ViewDataBinding.
   */
  protected FragmentBrowseSimpleKunitoriBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout fragmentContent, ImageButton fragmentLocationButtonCancel,
      Button fragmentLocationButtonKunitori, CheckBox fragmentLocationCheckboxMap,
      FrameLayout fragmentLocationMap, TextView fragmentLocationTextLat,
      TextView fragmentLocationTextLng, TextView fragmentLocationTextLocation) {
    super(_bindingComponent, _root, _localFieldCount);
    this.fragmentContent = fragmentContent;
    this.fragmentLocationButtonCancel = fragmentLocationButtonCancel;
    this.fragmentLocationButtonKunitori = fragmentLocationButtonKunitori;
    this.fragmentLocationCheckboxMap = fragmentLocationCheckboxMap;
    this.fragmentLocationMap = fragmentLocationMap;
    this.fragmentLocationTextLat = fragmentLocationTextLat;
    this.fragmentLocationTextLng = fragmentLocationTextLng;
    this.fragmentLocationTextLocation = fragmentLocationTextLocation;
  }

  public abstract void setState(SimpleKunitoriFragmentViewModel state);

  public SimpleKunitoriFragmentViewModel getState() {
    return mState;
  }

  /**
   * Uses the Object overload below, which inflates with no parent and attachToRoot false.
   */
  public static FragmentBrowseSimpleKunitoriBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  public static FragmentBrowseSimpleKunitoriBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentBrowseSimpleKunitoriBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object bindingComponent) {
    // inflateInternal inflates R.layout.fragment_browse_simple_kunitori and returns its binding;
    // root and attachToRoot are passed through as given.
    return ViewDataBinding.<FragmentBrowseSimpleKunitoriBinding>inflateInternal(inflater, R.layout.fragment_browse_simple_kunitori, root, attachToRoot, bindingComponent);
  }

  @Deprecated
  public static FragmentBrowseSimpleKunitoriBinding inflate(LayoutInflater inflater,
      Object bindingComponent) {
    return ViewDataBinding.<FragmentBrowseSimpleKunitoriBinding>inflateInternal(inflater, R.layout.fragment_browse_simple_kunitori, null, false, bindingComponent);
  }

  /**
   * Attaches to a view already inflated from this layout, using the default component.
   */
  public static FragmentBrowseSimpleKunitoriBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentBrowseSimpleKunitoriBinding bind(View view,
      Object bindingComponent) {
    // The cast relies on view being the root of R.layout.fragment_browse_simple_kunitori.
    return (FragmentBrowseSimpleKunitoriBinding) ViewDataBinding.bind(bindingComponent, view, R.layout.fragment_browse_simple_kunitori);
  }
}
