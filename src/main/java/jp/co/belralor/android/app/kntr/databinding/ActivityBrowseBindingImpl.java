/*
 * Turns the button and footer state objects into view properties for the browse screen. Setters
 * and observable callbacks only set bits in mDirtyFlags and ask for a rebind. executeBindings
 * later snapshots and clears those bits, re-registers listeners on the states' ObservableBoolean
 * fields, and updates only the views whose bits are set. The footer state sets the tab bar's
 * visibility and the back, home and menu buttons' icons and clickability. The button state sets
 * kntrbutton's clickability and kntrbuttonface's background. Each method that reads or writes
 * mDirtyFlags does so inside synchronized(this).
 */
package jp.co.belralor.android.app.kntr.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;

import jp.co.belralor.android.app.kntr.R;
import jp.co.belralor.android.app.kntr.domains.web.browse.BrowseViewModel;

public class ActivityBrowseBindingImpl extends ActivityBrowseBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views that are only referenced are found by id and placed in slots 7 to 11. Slots 0 to 6
        // are filled by mapBindings from the views the layout tags, and the constructor clears
        // those tags.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.activity_browse_framelayout_contentrootview, 7);
        sViewsWithIds.put(R.id.activity_browse_kntrwebview_webview, 8);
        sViewsWithIds.put(R.id.frame_kntrbutton, 9);
        sViewsWithIds.put(R.id.setting_button, 10);
        sViewsWithIds.put(R.id.activitybrowse_layout_menu_move, 11);
    }

    public ActivityBrowseBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks root and returns a 12-slot array, one slot per referenced view, which
        // the private constructor casts into the base-class fields.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private ActivityBrowseBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 5 is the number of observable slots this class registers, ids 0 to 4, which
        // onFieldChange dispatches.
        super(bindingComponent, root, 5
            , (androidx.drawerlayout.widget.DrawerLayout) bindings[0]
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[7]
            , (jp.co.belralor.android.app.kntr.domains.web.browse.views.KntrWebView) bindings[8]
            , (jp.co.belralor.android.app.kntr.domains.web.browse.views.KntrLoadingOverlay) bindings[11]
            , (android.widget.ImageButton) bindings[2]
            , (jp.co.belralor.android.app.kntr.domains.web.browse.views.KntrButtonFrame) bindings[9]
            , (android.widget.ImageButton) bindings[3]
            , (android.widget.LinearLayout) bindings[1]
            , (jp.co.belralor.android.app.kntr.domains.web.browse.views.KntrButton) bindings[4]
            , (jp.co.belralor.android.app.kntr.domains.web.browse.views.KntrButtonFace) bindings[5]
            , (android.widget.ImageButton) bindings[6]
            , (android.widget.ImageButton) bindings[10]
            );
        // Clears the tags mapBindings used to find these views; setRootTag then stores this
        // binding on root.
        this.activityBrowseDrawerlayoutWrapper.setTag(null);
        this.backButton.setTag(null);
        this.homeButton.setTag(null);
        this.kntrTabbar.setTag(null);
        this.kntrbutton.setTag(null);
        this.kntrbuttonface.setTag(null);
        this.menuButton.setTag(null);
        setRootTag(root);
        // Starts with every output dirty, so the first pass writes all views even if no state is
        // ever set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs. Bit 0x80 lies in every mask executeBindings tests
                // (0xb8, 0xc7, 0xc1, 0xc2, 0xc4), so any other pending bits add nothing.
                mDirtyFlags = 0x80L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including one from an observable change that is not yet applied, means
            // executeBindings still has work to do.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Routes by variable id: 1 goes to setButtonState and 3 to setFooterState, matching the ids
     * passed to notifyPropertyChanged. Any other id changes nothing and returns false. A value of
     * the wrong type throws ClassCastException.
     */
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (1 == variableId) {
            setButtonState((BrowseViewModel.KntrButtonState) variable);
        }
        else if (3 == variableId) {
            setFooterState((BrowseViewModel.KntrFooterState) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setButtonState(@Nullable BrowseViewModel.KntrButtonState ButtonState) {
        // 0x20 lies inside 0xb8, so the next pass re-reads both button observables and moves their
        // registrations to the new object. Setting the same object again still forces that work.
        this.mButtonState = ButtonState;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    @Override
    public void setFooterState(@Nullable BrowseViewModel.KntrFooterState FooterState) {
        // 0x40 lies inside 0xc7, 0xc1, 0xc2 and 0xc4, so the next pass refreshes every
        // footer-driven view and moves all three footer registrations to the new object.
        this.mFooterState = FooterState;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration: 0 and 2 are footerState.isActive,
        // 1 is footerState.shouldBeHidden, 3 is buttonState.isActive and 4 is
        // buttonState.shouldBeHidden. Returning true makes the base class schedule a rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeFooterStateIsActive((ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeFooterStateShouldBeHidden((ObservableBoolean) object, fieldId);
            case 2 :
                return onChangeFooterStateIsActive1((ObservableBoolean) object, fieldId);
            case 3 :
                return onChangeButtonStateIsActive((ObservableBoolean) object, fieldId);
            case 4 :
                return onChangeButtonStateShouldBeHidden((ObservableBoolean) object, fieldId);
        }
        return false;
    }
    private boolean onChangeFooterStateIsActive(ObservableBoolean FooterStateIsActive, int fieldId) {
        // fieldId 0 is the whole-value change an ObservableBoolean reports when set is called; any
        // other id is ignored and returns false.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeFooterStateShouldBeHidden(ObservableBoolean FooterStateShouldBeHidden, int fieldId) {
        // Marks 0x2, which only the tab bar visibility branch (mask 0xc2) tests.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeFooterStateIsActive1(ObservableBoolean FooterStateIsActive, int fieldId) {
        // Second listener on footerState.isActive. Its bit 0x4 drives the icons, while bit 0x1
        // drives clickability.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeButtonStateIsActive(ObservableBoolean ButtonStateIsActive, int fieldId) {
        // 0x8 falls inside 0xb8, so the whole button branch reruns, as it does for 0x10 below.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeButtonStateShouldBeHidden(ObservableBoolean ButtonStateShouldBeHidden, int fieldId) {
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
        // Snapshot and clear under the lock. Bits set by a setter or observable during the pass
        // stay in mDirtyFlags and trigger another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Read once into locals, so the whole pass works from one object each even if a setter
        // replaces it meanwhile.
        BrowseViewModel.KntrButtonState buttonState = mButtonState;
        BrowseViewModel.KntrFooterState footerState = mFooterState;
        // These defaults apply when a state or one of its observables is null: not active, not
        // hidden, tab bar visible.
        boolean buttonStateIsActive = false;
        boolean buttonStateShouldBeHidden = false;
        boolean footerStateIsActive = false;
        int kntrTabbarVisibility = View.VISIBLE;
        Drawable backButtonDrawable = null;
        Drawable menuButtonDrawable = null;
        Drawable homeButtonDrawable = null;
        Drawable kntrbuttonfaceActiveDrawable = null;
        Drawable kntrbuttonfaceDrawable = null;
        boolean notButtonStateShouldBeHidden = false;
        boolean kntrbuttonClickable = false;

        // 0xb8 covers a full rebind, a replaced buttonState, or a change in either button
        // observable; any of these recomputes both button outputs together.
        if ((dirtyFlags & 0xb8L) != 0) {
            ObservableBoolean buttonStateIsActiveObservable = null;
            ObservableBoolean buttonStateShouldBeHiddenObservable = null;

            if (buttonState != null) {
                // read ButtonState.isActive
                buttonStateIsActiveObservable = buttonState.isActive();
                // read ButtonState.shouldBeHidden
                buttonStateShouldBeHiddenObservable = buttonState.getShouldBeHidden();
            }
            // Moves slots 3 and 4 to the current observables, or drops them when buttonState is
            // null, so changes on a replaced state object no longer mark this binding dirty.
            updateRegistration(3, buttonStateIsActiveObservable);
            updateRegistration(4, buttonStateShouldBeHiddenObservable);

            if (buttonStateIsActiveObservable != null) {
                buttonStateIsActive = buttonStateIsActiveObservable.get();
            }
            if ((dirtyFlags & 0x10000L) != 0) {
                if (buttonStateIsActive) {
                    dirtyFlags |= 0x8000L;
                }
                else {
                    dirtyFlags |= 0x4000L;
                }
            }
            // 0x200000 records that the button is active, which gates the read of !shouldBeHidden
            // below.
            if ((dirtyFlags & 0xb8L) != 0) {
                if (buttonStateIsActive) {
                    dirtyFlags |= 0x200000L;
                }
                else {
                    dirtyFlags |= 0x100000L;
                }
            }

            if (buttonStateShouldBeHiddenObservable != null) {
                buttonStateShouldBeHidden = buttonStateShouldBeHiddenObservable.get();
            }
            // 0x10000 records that the button is not hidden, the only case in which the
            // active-or-inactive face drawable is needed.
            if ((dirtyFlags & 0xb8L) != 0) {
                if (buttonStateShouldBeHidden) {
                    dirtyFlags |= 0x20000L;
                }
                else {
                    dirtyFlags |= 0x10000L;
                }
            }
        }
        // Footer outputs are split into three sub-branches. For example, a change to
        // shouldBeHidden alone (bit 0x2) matches only mask 0xc2, so it touches the tab bar and
        // leaves the icons and clickability alone.
        if ((dirtyFlags & 0xc7L) != 0) {

                if ((dirtyFlags & 0xc1L) != 0) {
                        ObservableBoolean footerStateIsActiveObservable = null;

                        if (footerState != null) {
                            // read FooterState.isActive
                            footerStateIsActiveObservable = footerState.isActive();
                        }
                        // Slot 0 feeds only clickability; the same observable is registered again
                        // as slot 2 for the icons.
                        updateRegistration(0, footerStateIsActiveObservable);

                        if (footerStateIsActiveObservable != null) {
                            footerStateIsActive = footerStateIsActiveObservable.get();
                        }
                }
                if ((dirtyFlags & 0xc2L) != 0) {
                        ObservableBoolean footerStateShouldBeHiddenObservable = null;
                        boolean footerStateShouldBeHidden = false;

                        if (footerState != null) {
                            // read FooterState.shouldBeHidden
                            footerStateShouldBeHiddenObservable = footerState.getShouldBeHidden();
                        }
                        updateRegistration(1, footerStateShouldBeHiddenObservable);

                        if (footerStateShouldBeHiddenObservable != null) {
                            footerStateShouldBeHidden = footerStateShouldBeHiddenObservable.get();
                        }
                        if ((dirtyFlags & 0xc2L) != 0) {
                            if (footerStateShouldBeHidden) {
                                    dirtyFlags |= 0x200L;
                            }
                            else {
                                    dirtyFlags |= 0x100L;
                            }
                        }

                    // Hidden maps to GONE, so the tab bar also gives up its layout space; false or
                    // a null observable leaves it VISIBLE.
                    if (footerStateShouldBeHidden) {
                            kntrTabbarVisibility = View.GONE;
                    }
                    else {
                            kntrTabbarVisibility = View.VISIBLE;
                    }
                }
                if ((dirtyFlags & 0xc4L) != 0) {
                        ObservableBoolean footerStateIsActiveObservable = null;
                        boolean footerStateIsActive1 = false;

                        if (footerState != null) {
                            // read FooterState.isActive
                            footerStateIsActiveObservable = footerState.isActive();
                        }
                        updateRegistration(2, footerStateIsActiveObservable);

                        if (footerStateIsActiveObservable != null) {
                            footerStateIsActive1 = footerStateIsActiveObservable.get();
                        }
                        if ((dirtyFlags & 0xc4L) != 0) {
                            if (footerStateIsActive1) {
                                    dirtyFlags |= 0x800L;
                                    dirtyFlags |= 0x2000L;
                                    dirtyFlags |= 0x80000L;
                            }
                            else {
                                    dirtyFlags |= 0x400L;
                                    dirtyFlags |= 0x1000L;
                                    dirtyFlags |= 0x40000L;
                            }
                        }

                        // Each icon uses its selector drawable when the footer is active and its
                        // disable drawable otherwise, loaded through that button's own context.
                        backButtonDrawable = androidx.appcompat.content.res.AppCompatResources.getDrawable(this.backButton.getContext(), footerStateIsActive1 ? R.drawable.icon_back_selector : R.drawable.icon_back_disable);
                        menuButtonDrawable = footerStateIsActive1 ? androidx.appcompat.content.res.AppCompatResources.getDrawable(this.menuButton.getContext(), R.drawable.icon_menu_selector) : androidx.appcompat.content.res.AppCompatResources.getDrawable(this.menuButton.getContext(), R.drawable.icon_menu_disable);
                        homeButtonDrawable = androidx.appcompat.content.res.AppCompatResources.getDrawable(this.homeButton.getContext(), footerStateIsActive1 ? R.drawable.icon_home_selector : R.drawable.icon_home_disable);
                }
        }
        // Reached only when 0x10000 was set, meaning the button is not hidden: active gives
        // animation_simple_kntr, inactive gives btn_kunitori_no.
        if ((dirtyFlags & 0x10000L) != 0) {
            kntrbuttonfaceActiveDrawable = buttonStateIsActive ? androidx.appcompat.content.res.AppCompatResources.getDrawable(this.kntrbuttonface.getContext(), R.drawable.animation_simple_kntr) : androidx.appcompat.content.res.AppCompatResources.getDrawable(this.kntrbuttonface.getContext(), R.drawable.btn_kunitori_no);
        }
        // Evaluated only when the button is active, because the clickable rule below uses it only
        // in that case.
        if ((dirtyFlags & 0x200000L) != 0) {
            // read !ButtonState.shouldBeHidden
            notButtonStateShouldBeHidden = !buttonStateShouldBeHidden;
        }
        if ((dirtyFlags & 0xb8L) != 0) {
            // Trace: active and not hidden gives animation_simple_kntr and clickable true; active
            // and hidden gives btn_kunitori_no and clickable false; inactive gives btn_kunitori_no
            // and clickable false whatever shouldBeHidden holds.
            kntrbuttonfaceDrawable = buttonStateShouldBeHidden ? androidx.appcompat.content.res.AppCompatResources.getDrawable(this.kntrbuttonface.getContext(), R.drawable.btn_kunitori_no) : kntrbuttonfaceActiveDrawable;
            kntrbuttonClickable = buttonStateIsActive ? notButtonStateShouldBeHidden : false;
        }
        // Each view is written only when its mask matched, so views whose inputs did not change
        // are left untouched.
        if ((dirtyFlags & 0xc4L) != 0) {
            ImageViewBindingAdapter.setImageDrawable(this.backButton, backButtonDrawable);
            ImageViewBindingAdapter.setImageDrawable(this.homeButton, homeButtonDrawable);
            ImageViewBindingAdapter.setImageDrawable(this.menuButton, menuButtonDrawable);
        }
        if ((dirtyFlags & 0xc1L) != 0) {
            // The three footer buttons share one flag: when footerState is null or inactive, none
            // of them is clickable.
            this.backButton.setClickable(footerStateIsActive);
            this.homeButton.setClickable(footerStateIsActive);
            this.menuButton.setClickable(footerStateIsActive);
        }
        if ((dirtyFlags & 0xc2L) != 0) {
            this.kntrTabbar.setVisibility(kntrTabbarVisibility);
        }
        if ((dirtyFlags & 0xb8L) != 0) {
            this.kntrbutton.setClickable(kntrbuttonClickable);
            // The face background and the button's clickability are written together because both
            // come from the same two button observables.
            ViewBindingAdapter.setBackground(this.kntrbuttonface, kntrbuttonfaceDrawable);
        }
    }
    // dirty flag: 0x1-0x10 observed fields, 0x20/0x40 state variables, 0x80 full rebind
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
