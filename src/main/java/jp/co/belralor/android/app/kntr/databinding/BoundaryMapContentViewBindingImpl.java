/*
 * Binds a BoundaryMapViewState to the boundary map screen: it watches eight observables on the
 * state and pushes their values into the header images, the toggles, the zoom and location
 * buttons, the center mark, a progress bar and the address label. Each observable is registered
 * under a local id from 0 to 7, and a change to it sets one bit in mDirtyFlags through
 * onFieldChange. Replacing the whole state sets bit 0x100, and invalidateAll sets 0x200.
 * executeBindings later takes and clears those bits, recomputes only the values whose bits are
 * set, re-registers the observables it read and writes the results to the views.
 */
package jp.co.belralor.android.app.kntr.databinding;

import android.graphics.drawable.Drawable;
import android.location.Location;
import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;

import jp.co.belralor.android.app.kntr.R;
import jp.co.belralor.android.app.kntr.domains.boundarymap.BoundaryMapViewState;
import jp.co.belralor.android.app.kntr.domains.boundarymap.handlers.LocationButtonHandlerKt;
import jp.co.belralor.android.app.kntr.domains.boundarymap.handlers.ZoomInOutButtonHandlerKt;
import jp.co.belralor.android.app.kntr.domains.boundarymap.models.data.Area;

/**
 * Concrete binding for the superclass, which receives the view references through the constructor
 * below; this class adds the change tracking and the view updates.
 */
public class BoundaryMapContentViewBindingImpl extends BoundaryMapContentViewBinding {

    /**
     * The layout has no included layouts, so mapBindings receives null here.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids to binding-array slots 15 to 36, for views that the superclass keeps a
     * reference to but that have no bound values; slots 0 to 14 are the root and the tagged views
     * whose tags the constructor clears.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.boundary_root, 15);
        sViewsWithIds.put(R.id.map_area, 16);
        sViewsWithIds.put(R.id.map_container, 17);
        sViewsWithIds.put(R.id.center_info_labels, 18);
        sViewsWithIds.put(R.id.center_info_area_label, 19);
        sViewsWithIds.put(R.id.header_info, 20);
        sViewsWithIds.put(R.id.header_kuni_label, 21);
        sViewsWithIds.put(R.id.header_kuni_all_label, 22);
        sViewsWithIds.put(R.id.header_sora_label, 23);
        sViewsWithIds.put(R.id.header_sora_all_label, 24);
        sViewsWithIds.put(R.id.update_btn_container, 25);
        sViewsWithIds.put(R.id.update_btn, 26);
        sViewsWithIds.put(R.id.boundary_debug_btn, 27);
        sViewsWithIds.put(R.id.boundary_layout_map_zoom, 28);
        sViewsWithIds.put(R.id.boundary_message_window, 29);
        sViewsWithIds.put(R.id.boundary_message_text, 30);
        sViewsWithIds.put(R.id.kntrTabbar, 31);
        sViewsWithIds.put(R.id.back_button, 32);
        sViewsWithIds.put(R.id.home_button, 33);
        sViewsWithIds.put(R.id.frame_kntrbutton, 34);
        sViewsWithIds.put(R.id.menu_button, 35);
        sViewsWithIds.put(R.id.setting_button, 36);
    }
    /**
     * The root LinearLayout from slot 0, which is kept here rather than passed to the superclass.
     */
    private final android.widget.LinearLayout mboundView0;
    /**
     * Pending-change bitmask: bits 0x1 to 0x80 match observable ids 0 to 7, 0x100 means a new
     * state object and 0x200 means a full refresh. The constructor's invalidateAll replaces this
     * all-ones start value with 0x200, so the first executeBindings runs every block.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    /**
     * Collects the 37 views of the layout (the root, 14 tagged views and 22 id-only views) into
     * one array whose indices the private constructor's casts expect.
     */
    public BoundaryMapContentViewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 37, sIncludes, sViewsWithIds));
    }
    /**
     * The 8 passed to super is the number of local observable ids and matches cases 0 to 7 in
     * onFieldChange. Each array index must match the slot given in sViewsWithIds or in the layout,
     * or the casts fail.
     */
    private BoundaryMapContentViewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 8
            , (android.widget.ImageButton) bindings[32]
            , (android.widget.Button) bindings[11]
            , (android.widget.Button) bindings[10]
            , (android.widget.Button) bindings[9]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.Button) bindings[27]
            , (android.widget.RelativeLayout) bindings[28]
            , (android.widget.TextView) bindings[30]
            , (android.widget.LinearLayout) bindings[29]
            , (android.widget.RelativeLayout) bindings[15]
            , (android.widget.ToggleButton) bindings[12]
            , (android.widget.ToggleButton) bindings[8]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[19]
            , (android.widget.LinearLayout) bindings[18]
            , (jp.co.belralor.android.app.kntr.domains.web.browse.views.KntrButtonFrame) bindings[34]
            , (android.widget.LinearLayout) bindings[20]
            , (android.widget.TextView) bindings[22]
            , (android.widget.TextView) bindings[21]
            , (android.widget.FrameLayout) bindings[2]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.TextView) bindings[24]
            , (android.widget.TextView) bindings[23]
            , (android.widget.FrameLayout) bindings[4]
            , (android.widget.ProgressBar) bindings[6]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageButton) bindings[33]
            , (android.widget.LinearLayout) bindings[31]
            , (jp.co.belralor.android.app.kntr.domains.web.browse.views.KntrButton) bindings[13]
            , (jp.co.belralor.android.app.kntr.domains.web.browse.views.KntrButtonFace) bindings[14]
            , (android.widget.RelativeLayout) bindings[16]
            , (android.widget.FrameLayout) bindings[17]
            , (android.widget.ImageButton) bindings[35]
            , (android.widget.ImageButton) bindings[36]
            , (android.widget.ImageButton) bindings[26]
            , (android.widget.FrameLayout) bindings[25]
            );
        // Clears the binding tags that mapBindings used to find these views.
        this.boundaryBtnLocation.setTag(null);
        this.boundaryBtnMinus.setTag(null);
        this.boundaryBtnPlus.setTag(null);
        this.boundaryCenterMark.setTag(null);
        this.boundarySwitch.setTag(null);
        this.boundarySwitchIcons.setTag(null);
        this.centerInfoAddressLabel.setTag(null);
        this.headerKuniLabelContainer.setTag(null);
        this.headerKuniTitleImg.setTag(null);
        this.headerSoraLabelContainer.setTag(null);
        this.headerSoraProgress.setTag(null);
        this.headerSoraTitleImg.setTag(null);
        this.kntrbutton.setTag(null);
        this.kntrbuttonface.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Tags the root so that the binding can be found from the view, then schedules the first
        // full bind.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // This assigns instead of ORing, because 0x200 falls inside every block mask in
        // executeBindings and so covers any bits already pending.
        synchronized(this) {
                mDirtyFlags = 0x200L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // Only variable id 8, the state, is accepted; any other id is ignored and reported as
        // false so that callers can tell it was not set.
        boolean variableSet = true;
        if (8 == variableId) {
            setState((jp.co.belralor.android.app.kntr.domains.boundarymap.BoundaryMapViewState) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setState(jp.co.belralor.android.app.kntr.domains.boundarymap.BoundaryMapViewState State) {
        // The field is written before the bit is set, so a rebind that picks up 0x100 reads the
        // new state. Bit 0x100 is in every block mask, so a new state recomputes all eight values
        // and moves the listeners to its observables.
        this.mState = State;
        synchronized(this) {
            mDirtyFlags |= 0x100L;
        }
        // Notifies observers of this binding that property 8 changed, then schedules the rebind.
        notifyPropertyChanged(8);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeStateSelectedAreaType((androidx.databinding.ObservableField<jp.co.belralor.android.app.kntr.domains.boundarymap.models.data.Area.Type>) object, fieldId);
            case 1 :
                return onChangeStateEventShowing((androidx.databinding.ObservableBoolean) object, fieldId);
            case 2 :
                return onChangeStateZoom((androidx.databinding.ObservableField<java.lang.Double>) object, fieldId);
            case 3 :
                return onChangeStateCenterAddress((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeStatePolygonShowing((androidx.databinding.ObservableBoolean) object, fieldId);
            case 5 :
                return onChangeStateIsTracking((androidx.databinding.ObservableBoolean) object, fieldId);
            case 6 :
                return onChangeStateIsDownloadingPolygons((androidx.databinding.ObservableBoolean) object, fieldId);
            case 7 :
                return onChangeStateCurrentLocation((androidx.databinding.ObservableField<android.location.Location>) object, fieldId);
        }
        // Ids outside 0 to 7 are never registered by this class, so nothing is marked for them.
        return false;
    }
    /**
     * Each handler below sets the bit for its own id only when fieldId is 0, the id sent when the
     * whole observable value changes; other field ids are ignored.
     */
    private boolean onChangeStateSelectedAreaType(androidx.databinding.ObservableField<jp.co.belralor.android.app.kntr.domains.boundarymap.models.data.Area.Type> StateSelectedAreaType, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeStateEventShowing(androidx.databinding.ObservableBoolean StateEventShowing, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeStateZoom(androidx.databinding.ObservableField<java.lang.Double> StateZoom, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeStateCenterAddress(androidx.databinding.ObservableField<java.lang.String> StateCenterAddress, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeStatePolygonShowing(androidx.databinding.ObservableBoolean StatePolygonShowing, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeStateIsTracking(androidx.databinding.ObservableBoolean StateIsTracking, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeStateIsDownloadingPolygons(androidx.databinding.ObservableBoolean StateIsDownloadingPolygons, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeStateCurrentLocation(androidx.databinding.ObservableField<android.location.Location> StateCurrentLocation, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The mask is copied and cleared under the lock. A change that arrives while the views are
        // being updated therefore sets a fresh bit and schedules another pass instead of being
        // lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // mState is read once, so every block in both phases uses the same state object even if
        // setState replaces it in the meantime.
        BoundaryMapViewState state = mState;
        // Each value below is recomputed before it is applied, because the read phase and the
        // write phase test the same masks.
        boolean eventShowing = false;
        String centerAddress = null;
        boolean polygonShowing = false;
        boolean isTracking = false;
        int centerMarkVisibility = 0;
        int headerSoraProgressVisibility = 0;
        double zoom = 0.0;
        boolean hasCurrentLocation = false;
        Drawable kuniLabelContainerBackground = null;
        Drawable kuniTitleImgDrawable = null;
        Drawable soraLabelContainerBackground = null;
        Drawable soraTitleImgDrawable = null;
        Drawable kntrbuttonfaceBackground = null;

        // In phase one, 0x3ff covers every tracked bit. Each inner block tests 0x300 plus one
        // observable bit, so a new state (0x100) or a full refresh (0x200) recomputes everything,
        // while a zoom change alone (0x4) recomputes only zoom.
        if ((dirtyFlags & 0x3ffL) != 0) {

            if ((dirtyFlags & 0x301L) != 0) {
                ObservableField<Area.Type> stateSelectedAreaType = (state != null) ? state.getSelectedAreaType() : null;
                // Keeps listener id 0 on the observable that was just read, so that after setState
                // the changes of the new state's field reach onChangeStateSelectedAreaType.
                updateRegistration(0, stateSelectedAreaType);

                Area.Type selectedAreaType = (stateSelectedAreaType != null) ? stateSelectedAreaType.get() : null;
                // A null state or type counts as not Kuni: with no state, isKuni is false and
                // isNotKuni is true, so the Sora header gets the yellow drawables.
                boolean isKuni = selectedAreaType == Area.Type.Kuni;
                boolean isNotKuni = selectedAreaType != Area.Type.Kuni;
                if(isKuni) {
                        dirtyFlags |= 0x8000L;
                        dirtyFlags |= 0x80000L;
                }
                else {
                        dirtyFlags |= 0x4000L;
                        dirtyFlags |= 0x40000L;
                }
                if(isNotKuni) {
                        dirtyFlags |= 0x2000L;
                        dirtyFlags |= 0x800000L;
                }
                else {
                        dirtyFlags |= 0x1000L;
                        dirtyFlags |= 0x400000L;
                }

                // the selected area type is highlighted in yellow, the other one in white
                kuniTitleImgDrawable = AppCompatResources.getDrawable(headerKuniTitleImg.getContext(),
                        isKuni ? R.drawable.boundary_btn_yellow_600 : R.drawable.boundary_btn_white_600);
                kuniLabelContainerBackground = isKuni
                        ? AppCompatResources.getDrawable(headerKuniLabelContainer.getContext(), R.drawable.boundary_btn_yellow_bg)
                        : AppCompatResources.getDrawable(headerKuniLabelContainer.getContext(), R.drawable.boundary_btn_white_bg);
                soraLabelContainerBackground = isNotKuni
                        ? AppCompatResources.getDrawable(headerSoraLabelContainer.getContext(), R.drawable.boundary_btn_yellow_bg)
                        : AppCompatResources.getDrawable(headerSoraLabelContainer.getContext(), R.drawable.boundary_btn_white_bg);
                soraTitleImgDrawable = AppCompatResources.getDrawable(headerSoraTitleImg.getContext(),
                        isNotKuni ? R.drawable.boundary_btn_yellow_6000 : R.drawable.boundary_btn_white_6000);
            }

            if ((dirtyFlags & 0x302L) != 0) {
                // A null state or observable reads as false, which leaves the icons toggle
                // unchecked.
                ObservableBoolean stateEventShowing = (state != null) ? state.getEventShowing() : null;
                updateRegistration(1, stateEventShowing);

                eventShowing = (stateEventShowing != null) ? stateEventShowing.get() : false;
            }
            if ((dirtyFlags & 0x304L) != 0) {
                ObservableField<Double> stateZoom = (state != null) ? state.getZoom() : null;
                updateRegistration(2, stateZoom);

                // safeUnbox turns a null Double into 0.0, and that value is passed to the handlers
                // of both zoom buttons.
                zoom = ViewDataBinding.safeUnbox((stateZoom != null) ? stateZoom.get() : null);
            }
            if ((dirtyFlags & 0x308L) != 0) {
                ObservableField<String> stateCenterAddress = (state != null) ? state.getCenterAddress() : null;
                updateRegistration(3, stateCenterAddress);

                // A null address is passed unchanged to the label.
                centerAddress = (stateCenterAddress != null) ? stateCenterAddress.get() : null;
            }
            if ((dirtyFlags & 0x310L) != 0) {
                ObservableBoolean statePolygonShowing = (state != null) ? state.getPolygonShowing() : null;
                updateRegistration(4, statePolygonShowing);

                polygonShowing = (statePolygonShowing != null) ? statePolygonShowing.get() : false;
            }
            if ((dirtyFlags & 0x320L) != 0) {
                ObservableBoolean stateIsTracking = (state != null) ? state.isTracking() : null;
                updateRegistration(5, stateIsTracking);

                isTracking = (stateIsTracking != null) ? stateIsTracking.get() : false;
                if(isTracking) {
                        dirtyFlags |= 0x20000L;
                }
                else {
                        dirtyFlags |= 0x10000L;
                }

                // While the location is tracked, the center mark is hidden but keeps its layout
                // space (INVISIBLE, not GONE).
                centerMarkVisibility = isTracking ? View.INVISIBLE : View.VISIBLE;
            }
            if ((dirtyFlags & 0x340L) != 0) {
                ObservableBoolean stateIsDownloadingPolygons = (state != null) ? state.isDownloadingPolygons() : null;
                updateRegistration(6, stateIsDownloadingPolygons);

                boolean isDownloadingPolygons = (stateIsDownloadingPolygons != null) ? stateIsDownloadingPolygons.get() : false;
                if(isDownloadingPolygons) {
                        dirtyFlags |= 0x800L;
                }
                else {
                        dirtyFlags |= 0x400L;
                }

                // The progress bar shows only while polygons are downloading; INVISIBLE keeps its
                // space in the header.
                headerSoraProgressVisibility = isDownloadingPolygons ? View.VISIBLE : View.INVISIBLE;
            }
            if ((dirtyFlags & 0x380L) != 0) {
                ObservableField<Location> stateCurrentLocation = (state != null) ? state.getCurrentLocation() : null;
                updateRegistration(7, stateCurrentLocation);

                Location currentLocation = (stateCurrentLocation != null) ? stateCurrentLocation.get() : null;
                // Two opposite flags come from the same null test: one sets whether the button can
                // be clicked and the other picks its face drawable.
                hasCurrentLocation = currentLocation != null;
                boolean isCurrentLocationNull = currentLocation == null;
                if(isCurrentLocationNull) {
                        dirtyFlags |= 0x200000L;
                }
                else {
                        dirtyFlags |= 0x100000L;
                }

                // the button is disabled until a location is known
                kntrbuttonfaceBackground = AppCompatResources.getDrawable(kntrbuttonface.getContext(),
                        isCurrentLocationNull ? R.drawable.btn_kunitori_no : R.drawable.animation_simple_kntr);
            }
        }
        // Phase two writes to the views only for the groups that were dirty, using the values just
        // computed under the same masks.
        if ((dirtyFlags & 0x320L) != 0) {
            // The location button state and the center mark change together, because both come
            // from isTracking.
            LocationButtonHandlerKt.setTrackingLocation(boundaryBtnLocation, isTracking);
            this.boundaryCenterMark.setVisibility(centerMarkVisibility);
        }
        if ((dirtyFlags & 0x304L) != 0) {
            // Both handlers get the same zoom value; what each one does with it is decided in
            // ZoomInOutButtonHandlerKt.
            ZoomInOutButtonHandlerKt.setZoomOut(boundaryBtnMinus, zoom);
            ZoomInOutButtonHandlerKt.setZoomIn(boundaryBtnPlus, zoom);
        }
        if ((dirtyFlags & 0x310L) != 0) {
            // The polygon flag drives boundarySwitch, and the event flag drives
            // boundarySwitchIcons below.
            CompoundButtonBindingAdapter.setChecked(this.boundarySwitch, polygonShowing);
        }
        if ((dirtyFlags & 0x302L) != 0) {
            CompoundButtonBindingAdapter.setChecked(this.boundarySwitchIcons, eventShowing);
        }
        if ((dirtyFlags & 0x308L) != 0) {
            TextViewBindingAdapter.setText(this.centerInfoAddressLabel, centerAddress);
        }
        if ((dirtyFlags & 0x301L) != 0) {
            // All four header drawables are applied together because all of them come from the one
            // selected type.
            ViewBindingAdapter.setBackground(headerKuniLabelContainer, kuniLabelContainerBackground);
            ImageViewBindingAdapter.setImageDrawable(headerKuniTitleImg, kuniTitleImgDrawable);
            ViewBindingAdapter.setBackground(headerSoraLabelContainer, soraLabelContainerBackground);
            ImageViewBindingAdapter.setImageDrawable(headerSoraTitleImg, soraTitleImgDrawable);
        }
        if ((dirtyFlags & 0x340L) != 0) {
            this.headerSoraProgress.setVisibility(headerSoraProgressVisibility);
        }
        if ((dirtyFlags & 0x380L) != 0) {
            // With no known location, the button cannot be clicked and shows the btn_kunitori_no
            // face.
            kntrbutton.setClickable(hasCurrentLocation);
            ViewBindingAdapter.setBackground(kntrbuttonface, kntrbuttonfaceBackground);
        }
    }

}
