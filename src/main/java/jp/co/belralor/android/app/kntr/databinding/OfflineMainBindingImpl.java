/*
 * Connects an OfflineViewState to the offline map screen. The layout mode aligns the function and
 * kntr button frames, the history icon value goes to the animation point, the tracking flag drives
 * the tracking button and hides the center mark, zoom goes to the minus and plus buttons, and the
 * history-icon-animation flag shows or hides the animation layout. setOfflineViewState and the
 * five observable callbacks only set bits in mDirtyFlags and request a rebind. executeBindings
 * takes the bits under the lock, re-reads only the parts they name, moves listeners to the
 * observables it read and then applies the values. Each low bit maps to one observable, 0x20 to
 * the state object and 0x40 to a full invalidate.
 */
package jp.co.belralor.android.app.kntr.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import jp.co.belralor.android.app.kntr.R;

public class OfflineMainBindingImpl extends OfflineMainBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Views with an id but no binding expression, placed in slots 9 to 15 after the bound views in
     * slots 0 to 8.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.offline_mapview, 9);
        sViewsWithIds.put(R.id.offline_header_menu, 10);
        sViewsWithIds.put(R.id.offline_btn_help, 11);
        sViewsWithIds.put(R.id.offline_btn_back, 12);
        sViewsWithIds.put(R.id.offline_framelayout_contentrootview, 13);
        sViewsWithIds.put(R.id.offline_kntrbutton, 14);
        sViewsWithIds.put(R.id.offline_framelayout_function, 15);
    }

    /**
     * mapBindings fills 16 slots: slot 0 is the root RelativeLayout, 1 to 8 are views found by
     * binding tag, and 9 to 15 are the ids listed in sViewsWithIds.
     */
    public OfflineMainBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private OfflineMainBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 5 observable slots, one for each registration id 0 to 4; the arguments must follow the
        // parameter order of OfflineMainBinding, so slot 12 (offline_btn_back) goes to
        // offlineBtnBack and slot 11 to offlineBtnHelp.
        super(bindingComponent, root, 5
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.RelativeLayout) bindings[1]
            , (jp.co.belralor.android.app.kntr.domains.offline.views.OfflineHistoryIconAnimation) bindings[2]
            , (android.widget.Button) bindings[12]
            , (android.widget.Button) bindings[11]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.RelativeLayout) bindings[13]
            , (android.widget.RelativeLayout) bindings[15]
            , (jp.co.belralor.android.app.kntr.domains.offline.views.OfflineFunctionButtonFrame) bindings[5]
            , (android.widget.RelativeLayout) bindings[10]
            , (jp.co.belralor.android.app.kntr.domains.offline.views.OfflineKntrButton) bindings[14]
            , (jp.co.belralor.android.app.kntr.domains.offline.views.OfflineKntrButtonFrame) bindings[4]
            , (android.widget.FrameLayout) bindings[9]
            );
        // Only the views found by binding tag, slots 0 to 8, have their tags reset; the id-mapped
        // views in slots 9 to 15 are left as they are.
        this.OfflineMapRoot.setTag(null);
        this.offlineAnimationLayout.setTag(null);
        this.offlineAnimationPoint.setTag(null);
        this.offlineBtnMinus.setTag(null);
        this.offlineBtnPlus.setTag(null);
        this.offlineBtnTracking.setTag(null);
        this.offlineCenterMark.setTag(null);
        this.offlineFunctionbuttonFrame.setTag(null);
        this.offlineKntrbuttonFrame.setTag(null);
        setRootTag(root);
        // Queues a first pass that reads every value.
        invalidateAll();
    }

    /**
     * Sets only 0x40, which is part of every read mask (0x61, 0x62, 0x64, 0x68, 0x70), so the next
     * pass rebinds all views.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    /**
     * True while any bit remains; mDirtyFlags starts as all ones, so a new binding is pending
     * until its first pass.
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
     * Only variable id 5 is known here and goes to setOfflineViewState; any other id returns false
     * and changes nothing.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (5 == variableId) {
            setOfflineViewState((jp.co.belralor.android.app.kntr.domains.offline.OfflineViewState) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Bit 0x20 is in every read mask, so a new state, or null, re-reads all five observables and
     * moves every listener to the new objects; notifyPropertyChanged(5) reports the change under
     * the id setVariable accepts.
     */
    @Override
    public void setOfflineViewState(@Nullable jp.co.belralor.android.app.kntr.domains.offline.OfflineViewState OfflineViewState) {
        this.mOfflineViewState = OfflineViewState;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    /**
     * localFieldId is the id passed to updateRegistration (0 layoutMode, 1 historyIcon, 2
     * isTracking, 3 zoom, 4 isHistoryIconAnimation); each handler acts only on fieldId 0, the
     * whole-value change that an observable's set sends.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeOfflineViewStateLayoutMode((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeOfflineViewStateHistoryIcon((androidx.databinding.ObservableInt) object, fieldId);
            case 2 :
                return onChangeOfflineViewStateIsTracking((androidx.databinding.ObservableBoolean) object, fieldId);
            case 3 :
                return onChangeOfflineViewStateZoom((androidx.databinding.ObservableField<java.lang.Double>) object, fieldId);
            case 4 :
                return onChangeOfflineViewStateIsHistoryIconAnimation((androidx.databinding.ObservableBoolean) object, fieldId);
        }
        return false;
    }
    /**
     * Bit 0x1 makes only the 0x61 block run, which realigns both button frames.
     */
    private boolean onChangeOfflineViewStateLayoutMode(androidx.databinding.ObservableField<java.lang.String> OfflineViewStateLayoutMode, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x2 feeds the 0x62 mask, which sets the animation point's history icon.
     */
    private boolean onChangeOfflineViewStateHistoryIcon(androidx.databinding.ObservableInt OfflineViewStateHistoryIcon, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x4 feeds the 0x64 mask for the tracking button and the center mark.
     */
    private boolean onChangeOfflineViewStateIsTracking(androidx.databinding.ObservableBoolean OfflineViewStateIsTracking, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x8 feeds the 0x68 mask for both zoom buttons.
     */
    private boolean onChangeOfflineViewStateZoom(androidx.databinding.ObservableField<java.lang.Double> OfflineViewStateZoom, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x10 feeds the 0x70 mask for the animation layout's visibility.
     */
    private boolean onChangeOfflineViewStateIsHistoryIconAnimation(androidx.databinding.ObservableBoolean OfflineViewStateIsHistoryIconAnimation, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Taking and clearing the bits in one locked step keeps a change that arrives mid-pass for
        // the next pass rather than dropping it.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String offlineViewStateLayoutModeGet = null;
        jp.co.belralor.android.app.kntr.domains.offline.OfflineViewState offlineViewState = mOfflineViewState;
        boolean offlineViewStateIsTrackingGet = false;
        androidx.databinding.ObservableBoolean offlineViewStateIsHistoryIconAnimation = null;
        androidx.databinding.ObservableInt offlineViewStateHistoryIcon = null;
        int offlineViewStateHistoryIconGet = 0;
        int offlineAnimationLayoutVisibility = 0;
        int offlineCenterMarkVisibility = 0;
        androidx.databinding.ObservableBoolean offlineViewStateIsTracking = null;
        double offlineViewStateZoomGet = 0.0;
        boolean offlineViewStateIsHistoryIconAnimationGet = false;
        androidx.databinding.ObservableField<java.lang.String> offlineViewStateLayoutMode = null;
        androidx.databinding.ObservableField<java.lang.Double> offlineViewStateZoom = null;

        // 0x7f spans bits 0 to 6; with a null state every value keeps its default (null mode, icon
        // 0, zoom 0.0, both flags false), so the center mark is visible and the animation layout
        // invisible.
        if ((dirtyFlags & 0x7fL) != 0) {


                if ((dirtyFlags & 0x61L) != 0) {
                        if (offlineViewState != null) {
                            // read offlineViewState.layoutMode
                            offlineViewStateLayoutMode = offlineViewState.getLayoutMode();
                        }
                        // Registering under id 0 ties the listener to this state's layoutMode, or
                        // removes it when null, so a replaced observable no longer triggers
                        // rebinds.
                        updateRegistration(0, offlineViewStateLayoutMode);

                        if (offlineViewStateLayoutMode != null) {
                            // read offlineViewState.layoutMode.get()
                            offlineViewStateLayoutModeGet = offlineViewStateLayoutMode.get();
                        }
                }
                if ((dirtyFlags & 0x62L) != 0) {
                        if (offlineViewState != null) {
                            // read offlineViewState.historyIcon
                            offlineViewStateHistoryIcon = offlineViewState.getHistoryIcon();
                        }
                        updateRegistration(1, offlineViewStateHistoryIcon);

                        if (offlineViewStateHistoryIcon != null) {
                            // read offlineViewState.historyIcon.get()
                            offlineViewStateHistoryIconGet = offlineViewStateHistoryIcon.get();
                        }
                }
                // Example: isTracking.set(true) sets only bit 0x4, so this block reads true and
                // picks INVISIBLE, and the center mark keeps its space but is not drawn; no other
                // block runs, because 0x4 shares no bit with 0x61, 0x62, 0x68 or 0x70.
                if ((dirtyFlags & 0x64L) != 0) {
                        if (offlineViewState != null) {
                            // read offlineViewState.isTracking
                            offlineViewStateIsTracking = offlineViewState.isTracking();
                        }
                        updateRegistration(2, offlineViewStateIsTracking);

                        if (offlineViewStateIsTracking != null) {
                            // read offlineViewState.isTracking.get()
                            offlineViewStateIsTrackingGet = offlineViewStateIsTracking.get();
                        }
                    if((dirtyFlags & 0x64L) != 0) {
                        if(offlineViewStateIsTrackingGet) {
                                dirtyFlags |= 0x100L;
                        }
                        else {
                                dirtyFlags |= 0x80L;
                        }
                    }
                        // read offlineViewState.isTracking.get() ? View.INVISIBLE : View.VISIBLE
                        offlineCenterMarkVisibility = ((offlineViewStateIsTrackingGet) ? (android.view.View.INVISIBLE) : (android.view.View.VISIBLE));
                }
                // Zoom is a boxed Double; after registering under id 3, safeUnbox turns a null
                // observable or a null value into 0.0, so the handlers always get a primitive.
                if ((dirtyFlags & 0x68L) != 0) {
                        if (offlineViewState != null) {
                            // read offlineViewState.zoom
                            offlineViewStateZoom = offlineViewState.getZoom();
                        }
                        updateRegistration(3, offlineViewStateZoom);

                        // read offlineViewState.zoom.get()
                        offlineViewStateZoomGet = ViewDataBinding.safeUnbox(offlineViewStateZoom != null ? offlineViewStateZoom.get() : null);
                }
                // Unlike the center mark, the animation layout is VISIBLE when its flag is true
                // and INVISIBLE otherwise, so it keeps its space either way.
                if ((dirtyFlags & 0x70L) != 0) {
                        if (offlineViewState != null) {
                            // read offlineViewState.isHistoryIconAnimation
                            offlineViewStateIsHistoryIconAnimation = offlineViewState.isHistoryIconAnimation();
                        }
                        updateRegistration(4, offlineViewStateIsHistoryIconAnimation);

                        if (offlineViewStateIsHistoryIconAnimation != null) {
                            // read offlineViewState.isHistoryIconAnimation.get()
                            offlineViewStateIsHistoryIconAnimationGet = offlineViewStateIsHistoryIconAnimation.get();
                        }
                    if((dirtyFlags & 0x70L) != 0) {
                        if(offlineViewStateIsHistoryIconAnimationGet) {
                                dirtyFlags |= 0x400L;
                        }
                        else {
                                dirtyFlags |= 0x200L;
                        }
                    }
                        // read offlineViewState.isHistoryIconAnimation.get() ? View.VISIBLE : View.INVISIBLE
                        offlineAnimationLayoutVisibility = ((offlineViewStateIsHistoryIconAnimationGet) ? (android.view.View.VISIBLE) : (android.view.View.INVISIBLE));
                }
        }
        // batch finished
        if ((dirtyFlags & 0x70L) != 0) {

            this.offlineAnimationLayout.setVisibility(offlineAnimationLayoutVisibility);
        }
        // The icon value comes straight from historyIcon and is 0 when the state or the observable
        // is null.
        if ((dirtyFlags & 0x62L) != 0) {

            jp.co.belralor.android.app.kntr.domains.offline.handlers.OfflineHistoryIconHandlerKt.setOfflineHistoryIcon(this.offlineAnimationPoint, offlineViewStateHistoryIconGet);
        }
        // Minus and plus are always updated together from a single zoom read.
        if ((dirtyFlags & 0x68L) != 0) {

            jp.co.belralor.android.app.kntr.domains.offline.handlers.OfflineZoomButtonHandlerKt.setOfflineZoomOut(this.offlineBtnMinus, offlineViewStateZoomGet);
            jp.co.belralor.android.app.kntr.domains.offline.handlers.OfflineZoomButtonHandlerKt.setOfflineZoomIn(this.offlineBtnPlus, offlineViewStateZoomGet);
        }
        // The tracking button and the center mark share bit 0x4, so both reflect the same tracking
        // value.
        if ((dirtyFlags & 0x64L) != 0) {

            jp.co.belralor.android.app.kntr.domains.offline.handlers.OfflineTrackingButtonHandlerKt.setTracking(this.offlineBtnTracking, offlineViewStateIsTrackingGet);
            this.offlineCenterMark.setVisibility(offlineCenterMarkVisibility);
        }
        // Both button frames are aligned from the same layoutMode string, which may be null.
        if ((dirtyFlags & 0x61L) != 0) {

            jp.co.belralor.android.app.kntr.domains.offline.views.OfflineFunctionButtonFrame.OfflineCustomSetter.alignFunctionLayout(this.offlineFunctionbuttonFrame, offlineViewStateLayoutModeGet);
            jp.co.belralor.android.app.kntr.domains.offline.views.OfflineKntrButtonFrame.OfflineCustomSetter.alignLayout(this.offlineKntrbuttonFrame, offlineViewStateLayoutModeGet);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): offlineViewState.layoutMode
        flag 1 (0x2L): offlineViewState.historyIcon
        flag 2 (0x4L): offlineViewState.isTracking
        flag 3 (0x8L): offlineViewState.zoom
        flag 4 (0x10L): offlineViewState.isHistoryIconAnimation
        flag 5 (0x20L): offlineViewState
        flag 6 (0x40L): null
        flag 7 (0x80L): offlineViewState.isTracking.get() ? View.INVISIBLE : View.VISIBLE
        flag 8 (0x100L): offlineViewState.isTracking.get() ? View.INVISIBLE : View.VISIBLE
        flag 9 (0x200L): offlineViewState.isHistoryIconAnimation.get() ? View.VISIBLE : View.INVISIBLE
        flag 10 (0x400L): offlineViewState.isHistoryIconAnimation.get() ? View.VISIBLE : View.INVISIBLE
    flag mapping end*/
}
