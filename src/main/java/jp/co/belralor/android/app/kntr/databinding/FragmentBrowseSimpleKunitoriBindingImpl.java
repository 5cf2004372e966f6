/*
 * Binds a SimpleKunitoriFragmentViewModel to a location layout. Three text views show the model's
 * lat, lng and kuniName strings, a checkbox mirrors its disableMap flag, and the map container is
 * GONE while that flag is true. setState and the four observable callbacks only set bits in
 * mDirtyFlags and request a rebind. executeBindings later takes those bits under the lock, reads
 * only the model values whose bits are set, registers listeners on the observables it read, and
 * pushes the values into the views.
 */
package jp.co.belralor.android.app.kntr.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import jp.co.belralor.android.app.kntr.R;
import jp.co.belralor.android.app.kntr.domains.web.browse.dialogs.SimpleKunitoriFragmentViewModel;

public class FragmentBrowseSimpleKunitoriBindingImpl extends FragmentBrowseSimpleKunitoriBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Views that have an id but no binding expression, each mapped to its slot in the bindings
     * array; slots 6 to 8 follow the bound views in slots 0 to 5.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.fragment_content, 6);
        sViewsWithIds.put(R.id.fragment_location_button_kunitori, 7);
        sViewsWithIds.put(R.id.fragment_location_button_cancel, 8);
    }
    // views
    @NonNull
    private final FrameLayout mboundView0;

    /**
     * mapBindings fills a 9-slot array: slot 0 is the root, 1 to 5 are the views with binding
     * expressions, and 6 to 8 are those listed in sViewsWithIds.
     */
    public FragmentBrowseSimpleKunitoriBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private FragmentBrowseSimpleKunitoriBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 4 is the number of observable slots, one for each registration id 0 to 3 used in
        // executeBindings; each slot is cast to the view type the layout declares, so a mismatch
        // fails here with a ClassCastException.
        super(bindingComponent, root, 4
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.ImageButton) bindings[8]
            , (android.widget.Button) bindings[7]
            , (android.widget.CheckBox) bindings[5]
            , (android.widget.FrameLayout) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[2]
            );
        // Views found through their binding tags during mapping have those tags reset to null.
        this.fragmentLocationCheckboxMap.setTag(null);
        this.fragmentLocationMap.setTag(null);
        this.fragmentLocationTextLat.setTag(null);
        this.fragmentLocationTextLng.setTag(null);
        this.fragmentLocationTextLocation.setTag(null);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Replaces all pending bits with 0x20 alone; every read mask in executeBindings (0x31, 0x32,
     * 0x34, 0x38) includes 0x20, so the next pass refreshes every view.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    /**
     * True while any bit is set; mDirtyFlags starts as all ones, so a binding is pending from
     * construction until its first pass.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Routes variable id 8 to setState and returns false for any other id without changing
     * anything.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (8 == variableId) {
            setState((SimpleKunitoriFragmentViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Bit 0x10 is in every read mask, so a new model, or null, refreshes all four bindings and
     * moves the listeners; notifyPropertyChanged(8) reports the change under the id setVariable
     * accepts.
     */
    @Override
    public void setState(@Nullable SimpleKunitoriFragmentViewModel State) {
        this.mState = State;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }

    /**
     * localFieldId is the id given to updateRegistration in executeBindings (0 lat, 1 kuniName, 2
     * lng, 3 disableMap); the result tells whether the change marked anything dirty.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeStateLat((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeStateKuniName((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeStateLng((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeStateDisableMap((androidx.databinding.ObservableBoolean) object, fieldId);
        }
        return false;
    }
    /**
     * fieldId 0 is what an observable sends when its whole value changes, as ObservableField.set
     * does; only then is bit 0x1 set, which the 0x31 mask picks up to refresh just the latitude
     * text.
     */
    private boolean onChangeStateLat(androidx.databinding.ObservableField<java.lang.String> StateLat, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeStateKuniName(androidx.databinding.ObservableField<java.lang.String> StateKuniName, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeStateLng(androidx.databinding.ObservableField<java.lang.String> StateLng, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x8 feeds the 0x38 mask, which drives both the checkbox and the map visibility.
     */
    private boolean onChangeStateDisableMap(androidx.databinding.ObservableBoolean StateDisableMap, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copying and clearing the bits in one locked step means a change arriving during this
        // pass sets fresh bits for another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String stateLatGet = null;
        SimpleKunitoriFragmentViewModel state = mState;
        java.lang.String stateLngGet = null;
        java.lang.String stateKuniNameGet = null;
        androidx.databinding.ObservableField<java.lang.String> stateLat = null;
        int stateDisableMapViewGONEViewVISIBLE = 0;
        androidx.databinding.ObservableField<java.lang.String> stateKuniName = null;
        androidx.databinding.ObservableBoolean stateDisableMap = null;
        androidx.databinding.ObservableField<java.lang.String> stateLng = null;
        boolean stateDisableMapGet = false;

        // 0x3f covers bits 0 to 5; with a null state every value keeps its default, so the texts
        // become null, the checkbox unchecked and the map visible.
        if ((dirtyFlags & 0x3fL) != 0) {


                if ((dirtyFlags & 0x31L) != 0) {
                        if (state != null) {
                            // read state.lat
                            stateLat = state.getLat();
                        }
                        // Registering under id 0 moves the listener to the current lat observable,
                        // or drops it when stateLat is null, so a replaced observable no longer
                        // marks this binding dirty.
                        updateRegistration(0, stateLat);

                        if (stateLat != null) {
                            // read state.lat.get()
                            stateLatGet = stateLat.get();
                        }
                }
                if ((dirtyFlags & 0x32L) != 0) {
                        if (state != null) {
                            // read state.kuniName
                            stateKuniName = state.getKuniName();
                        }
                        updateRegistration(1, stateKuniName);

                        if (stateKuniName != null) {
                            // read state.kuniName.get()
                            stateKuniNameGet = stateKuniName.get();
                        }
                }
                if ((dirtyFlags & 0x34L) != 0) {
                        if (state != null) {
                            // read state.lng
                            stateLng = state.getLng();
                        }
                        updateRegistration(2, stateLng);

                        if (stateLng != null) {
                            // read state.lng.get()
                            stateLngGet = stateLng.get();
                        }
                }
                if ((dirtyFlags & 0x38L) != 0) {
                        if (state != null) {
                            // read state.disableMap
                            stateDisableMap = state.getDisableMap();
                        }
                        updateRegistration(3, stateDisableMap);

                        if (stateDisableMap != null) {
                            // read state.disableMap.get()
                            stateDisableMapGet = stateDisableMap.get();
                        }
                    if((dirtyFlags & 0x38L) != 0) {
                        if(stateDisableMapGet) {
                                dirtyFlags |= 0x80L;
                        }
                        else {
                                dirtyFlags |= 0x40L;
                        }
                    }
                        // Example: after disableMap.set(true) only bit 0x8 is set, so this block
                        // alone runs, reads true and picks GONE; the text blocks are skipped
                        // because 0x8 shares no bit with 0x31, 0x32 or 0x34.
                        stateDisableMapViewGONEViewVISIBLE = ((stateDisableMapGet) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                }
        }
        // batch finished
        if ((dirtyFlags & 0x38L) != 0) {

            // The checkbox and the map visibility share the disableMap bit, so they always change
            // together.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.fragmentLocationCheckboxMap, stateDisableMapGet);
            this.fragmentLocationMap.setVisibility(stateDisableMapViewGONEViewVISIBLE);
        }
        // Each text view is written only when its own bit, the state bit or the full-invalidate
        // bit is set.
        if ((dirtyFlags & 0x31L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.fragmentLocationTextLat, stateLatGet);
        }
        if ((dirtyFlags & 0x34L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.fragmentLocationTextLng, stateLngGet);
        }
        if ((dirtyFlags & 0x32L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.fragmentLocationTextLocation, stateKuniNameGet);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): state.lat
        flag 1 (0x2L): state.kuniName
        flag 2 (0x4L): state.lng
        flag 3 (0x8L): state.disableMap
        flag 4 (0x10L): state
        flag 5 (0x20L): null
        flag 6 (0x40L): stateDisableMap.get() ? View.GONE : View.VISIBLE
        flag 7 (0x80L): stateDisableMap.get() ? View.GONE : View.VISIBLE
    flag mapping end*/
}
