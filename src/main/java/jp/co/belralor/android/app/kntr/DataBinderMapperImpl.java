/*
 * Maps this app's layout resources to their generated ViewDataBinding classes for the data-binding
 * framework. A layout resource id is first turned into a local number from 1 to 9 by
 * INTERNAL_LAYOUT_ID_LOOKUP. getDataBinder then checks the root view's tag against that layout's
 * expected tag string before it constructs the binding. getLayoutId runs the reverse path, from
 * tag string to resource id, through InnerLayoutIdLookup, and convertBrIdToString turns BR
 * property numbers back into names. All tables are static and are filled once in static
 * initialisers.
 */
package jp.co.belralor.android.app.kntr;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.co.belralor.android.app.kntr.databinding.ActivityBrowseBindingImpl;
import jp.co.belralor.android.app.kntr.databinding.ActivityEntryBindingImpl;
import jp.co.belralor.android.app.kntr.databinding.ActivityEntryTraditionalBindingImpl;
import jp.co.belralor.android.app.kntr.databinding.ActivityLoginBindingImpl;
import jp.co.belralor.android.app.kntr.databinding.ActivityRegisterEmailBindingImpl;
import jp.co.belralor.android.app.kntr.databinding.ActivitySignupBindingImpl;
import jp.co.belralor.android.app.kntr.databinding.BoundaryMapContentViewBindingImpl;
import jp.co.belralor.android.app.kntr.databinding.FragmentBrowseSimpleKunitoriBindingImpl;
import jp.co.belralor.android.app.kntr.databinding.OfflineMainBindingImpl;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local layout numbers start at 1 because SparseIntArray.get returns 0 for a missing key, and
   * getDataBinder treats 0 as a layout this mapper does not know.
   */
  private static final int LAYOUT_ACTIVITYBROWSE = 1;

  private static final int LAYOUT_ACTIVITYENTRY = 2;

  private static final int LAYOUT_ACTIVITYENTRYTRADITIONAL = 3;

  private static final int LAYOUT_ACTIVITYLOGIN = 4;

  private static final int LAYOUT_ACTIVITYREGISTEREMAIL = 5;

  private static final int LAYOUT_ACTIVITYSIGNUP = 6;

  private static final int LAYOUT_BOUNDARYMAPCONTENTVIEW = 7;

  private static final int LAYOUT_FRAGMENTBROWSESIMPLEKUNITORI = 8;

  private static final int LAYOUT_OFFLINEMAIN = 9;

  /**
   * Maps a resource id to a local layout number; it is sized for the nine layouts put in the
   * static block below.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(9);

  static {
    // Each resource id must map to the number whose case in getDataBinder builds that layout's
    // binding class; a mismatch would build the wrong binding or throw on the tag check.
    INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.belralor.android.app.kntr.R.layout.activity_browse, LAYOUT_ACTIVITYBROWSE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.belralor.android.app.kntr.R.layout.activity_entry, LAYOUT_ACTIVITYENTRY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.belralor.android.app.kntr.R.layout.activity_entry_traditional, LAYOUT_ACTIVITYENTRYTRADITIONAL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.belralor.android.app.kntr.R.layout.activity_login, LAYOUT_ACTIVITYLOGIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.belralor.android.app.kntr.R.layout.activity_register_email, LAYOUT_ACTIVITYREGISTEREMAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.belralor.android.app.kntr.R.layout.activity_signup, LAYOUT_ACTIVITYSIGNUP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.belralor.android.app.kntr.R.layout.boundary_map_content_view, LAYOUT_BOUNDARYMAPCONTENTVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.belralor.android.app.kntr.R.layout.fragment_browse_simple_kunitori, LAYOUT_FRAGMENTBROWSESIMPLEKUNITORI);
    INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.belralor.android.app.kntr.R.layout.offline_main, LAYOUT_OFFLINEMAIN);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The list holds exactly one dependency, the data-binding library's own base adapters mapper.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    // A layout that is not in the table yields 0, so the switch is skipped and null is returned.
    // For example, R.layout.activity_login gives 4, which selects the LAYOUT_ACTIVITYLOGIN case.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is checked before the switch, so a known layout whose root view has a null tag
      // throws instead of returning null.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYBROWSE: {
          // Each case accepts only the single tag "layout/<layout name>_0" for its layout; any
          // other tag, such as "layout/activity_browse_1", throws IllegalArgumentException with
          // the received tag in the message.
          if("layout/activity_browse_0".equals(tag)) {
            return new ActivityBrowseBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_browse is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYENTRY: {
          if("layout/activity_entry_0".equals(tag)) {
            return new ActivityEntryBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_entry is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYENTRYTRADITIONAL: {
          if("layout/activity_entry_traditional_0".equals(tag)) {
            return new ActivityEntryTraditionalBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_entry_traditional is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYLOGIN: {
          if("layout/activity_login_0".equals(tag)) {
            return new ActivityLoginBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_login is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYREGISTEREMAIL: {
          if("layout/activity_register_email_0".equals(tag)) {
            return new ActivityRegisterEmailBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_register_email is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSIGNUP: {
          if("layout/activity_signup_0".equals(tag)) {
            return new ActivitySignupBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_signup is invalid. Received: " + tag);
        }
        case  LAYOUT_BOUNDARYMAPCONTENTVIEW: {
          if("layout/boundary_map_content_view_0".equals(tag)) {
            return new BoundaryMapContentViewBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for boundary_map_content_view is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTBROWSESIMPLEKUNITORI: {
          if("layout/fragment_browse_simple_kunitori_0".equals(tag)) {
            return new FragmentBrowseSimpleKunitoriBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_browse_simple_kunitori is invalid. Received: " + tag);
        }
        case  LAYOUT_OFFLINEMAIN: {
          if("layout/offline_main_0".equals(tag)) {
            return new OfflineMainBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for offline_main is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for an unknown layout id, because every known layout either returns a binding
    // or throws.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked. For a known layout a null tag throws, but no binding
      // is constructed here, so this overload returns null whenever it does not throw.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // This is the reverse of the tag checks in getDataBinder: "layout/offline_main_0" returns
    // R.layout.offline_main, and a null or unknown tag returns 0.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int id) {
    // Returns the name for a BR number; for example, 4 gives "loginstate". SparseArray.get returns
    // null for numbers outside 0 to 8.
    String tmpVal = InnerBrLookup.sKeys.get(id);
    return tmpVal;
  }

  /**
   * Because this is a nested class, the table is built on the first use of convertBrIdToString,
   * not when DataBinderMapperImpl loads. Its entries must match the constants in BR.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(9);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "buttonState");
      sKeys.put(2, "entrystate");
      sKeys.put(3, "footerState");
      sKeys.put(4, "loginstate");
      sKeys.put(5, "offlineViewState");
      sKeys.put(6, "registeremailstate");
      sKeys.put(7, "signupstate");
      sKeys.put(8, "state");
    }
  }

  /**
   * Maps a tag string to a layout resource id, which inverts INTERNAL_LAYOUT_ID_LOOKUP together
   * with the tag strings in getDataBinder. The table is built on the first getLayoutId call with a
   * non-null tag.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(9);

    static {
      sKeys.put("layout/activity_browse_0", jp.co.belralor.android.app.kntr.R.layout.activity_browse);
      sKeys.put("layout/activity_entry_0", jp.co.belralor.android.app.kntr.R.layout.activity_entry);
      sKeys.put("layout/activity_entry_traditional_0", jp.co.belralor.android.app.kntr.R.layout.activity_entry_traditional);
      sKeys.put("layout/activity_login_0", jp.co.belralor.android.app.kntr.R.layout.activity_login);
      sKeys.put("layout/activity_register_email_0", jp.co.belralor.android.app.kntr.R.layout.activity_register_email);
      sKeys.put("layout/activity_signup_0", jp.co.belralor.android.app.kntr.R.layout.activity_signup);
      sKeys.put("layout/boundary_map_content_view_0", jp.co.belralor.android.app.kntr.R.layout.boundary_map_content_view);
      sKeys.put("layout/fragment_browse_simple_kunitori_0", jp.co.belralor.android.app.kntr.R.layout.fragment_browse_simple_kunitori);
      sKeys.put("layout/offline_main_0", jp.co.belralor.android.app.kntr.R.layout.offline_main);
    }
  }
}
