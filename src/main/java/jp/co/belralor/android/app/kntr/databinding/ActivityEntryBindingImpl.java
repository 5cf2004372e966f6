/*
 * Keeps the visibility of the entry screen's main layout and progress bar in step with an
 * EntryState's shouldShowProgress flag. setEntrystate and setVariable store the state and register
 * a listener on it. onFieldChange turns later changes of the state or of its ObservableBoolean
 * into bits of mDirtyFlags. executeBindings runs after requestRebind, takes and clears those bits
 * under the instance lock, reads the flag and makes exactly one of the two views VISIBLE. The
 * constructor wires every view before invalidateAll queues the first pass.
 */
package jp.co.belralor.android.app.kntr.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import jp.co.belralor.android.app.kntr.R;

public class ActivityEntryBindingImpl extends ActivityEntryBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps view ids to binding slots 3 to 6 for views located by id rather than by binding
        // tag; mapBindings stores each found view at its slot, e.g. R.id.imageButton lands in
        // bindings[6], which the private constructor casts to ImageView.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.activity_entry_button_login, 3);
        sViewsWithIds.put(R.id.activity_entry_layout_clickable, 4);
        sViewsWithIds.put(R.id.activity_entry_textview_tapstart, 5);
        sViewsWithIds.put(R.id.imageButton, 6);
    }

    public ActivityEntryBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks root and fills a 7-slot array: slots 0 to 2 come from views found by
        // their binding tags, slots 3 to 6 from sViewsWithIds, and the private constructor casts
        // each slot to its view type.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private ActivityEntryBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the number of observable slots this binding tracks: slot 0 for
        // shouldShowProgress and slot 1 for the EntryState itself, matching the cases in
        // onFieldChange.
        super(bindingComponent, root, 2
            , (android.widget.Button) bindings[3]
            , (android.widget.RelativeLayout) bindings[4]
            , (android.widget.RelativeLayout) bindings[2]
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.ProgressBar) bindings[1]
            , (android.widget.TextView) bindings[5]
            , (android.widget.ImageView) bindings[6]
            );
        // Clears the tags mapBindings used to find these views, so they hold no binding markers
        // once setup is done.
        this.activityEntryLayoutMain.setTag(null);
        this.activityEntryLayoutWrapper.setTag(null);
        this.activityEntryProgressbar.setTag(null);
        // Stores this binding on the root view so it can be looked up from that view later.
        setRootTag(root);
        // Schedules the first executeBindings pass so the views start in a consistent state even
        // before a state is set; with no state the flag reads false.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Bit 0x4 means a full refresh and lies inside the 0x7 mask tested by executeBindings, so
        // every view is rebound; assigning rather than OR-ing is enough because 0x4 already covers
        // the other bits.
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Any nonzero bit means a change not yet applied; the initial all-ones value also counts
        // as pending until the first pass clears it.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Only variable id 2 is accepted, the same id setEntrystate passes to
        // notifyPropertyChanged; any other id returns false so the caller knows the variable was
        // not taken, and a value of the wrong type fails the cast with ClassCastException.
        boolean variableSet = true;
        if (2 == variableId) {
            setEntrystate((jp.co.belralor.android.app.kntr.domains.users.entry.EntryViewModel.EntryState) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setEntrystate(@Nullable jp.co.belralor.android.app.kntr.domains.users.entry.EntryViewModel.EntryState Entrystate) {
        // Moves listener slot 1 onto the new state so notifications from the previous state stop
        // reaching onFieldChange; a null state leaves slot 1 without a target.
        updateRegistration(1, Entrystate);
        this.mEntrystate = Entrystate;
        synchronized(this) {
            // Bit 0x2 records that the state object itself changed; the next pass then rereads
            // shouldShowProgress from it and re-registers slot 0.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot number given to updateRegistration: 0 for the
        // ObservableBoolean, 1 for the state; returning true means a dirty bit was set and a
        // rebind is needed.
        switch (localFieldId) {
            case 0 :
                return onChangeEntrystateShouldShowProgress((androidx.databinding.ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeEntrystate((jp.co.belralor.android.app.kntr.domains.users.entry.EntryViewModel.EntryState) object, fieldId);
        }
        return false;
    }
    private boolean onChangeEntrystateShouldShowProgress(androidx.databinding.ObservableBoolean Entrystate_shouldShowProgress, int fieldId) {
        // Only fieldId 0, the id for a change of the whole observable, sets bit 0x1; other
        // property ids are ignored and return false.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeEntrystate(jp.co.belralor.android.app.kntr.domains.users.entry.EntryViewModel.EntryState Entrystate, int fieldId) {
        // As with the flag, only fieldId 0 counts; it sets 0x2, the same bit setEntrystate uses.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and clears the bits in one locked step, so a change that arrives while views are
        // being updated sets fresh bits and triggers another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        jp.co.belralor.android.app.kntr.domains.users.entry.EntryViewModel.EntryState entrystate = mEntrystate;
        boolean entrystateShouldShowProgressGetJavaLangObjectAbleBooleanFalse = false;
        int entrystateShouldShowProgressViewVISIBLEViewGONE = 0;
        androidx.databinding.ObservableBoolean entrystateShouldShowProgress = null;
        int entrystateShouldShowProgressViewGONEViewVISIBLE = 0;

        // 0x7 covers all three change bits (0x1 flag, 0x2 state, 0x4 full refresh), so any of them
        // recomputes both visibilities.
        if ((dirtyFlags & 0x7L) != 0) {



                if (entrystate != null) {
                    // read Entrystate.shouldShowProgress
                    entrystateShouldShowProgress = entrystate.getShouldShowProgress();
                }
                // Points slot 0 at the current state's flag; when the state is null this is null,
                // so slot 0 listens to nothing and an old flag no longer triggers rebinds.
                updateRegistration(0, entrystateShouldShowProgress);


                // A null state or a null flag leaves the boolean false, which shows the main
                // layout and hides the progress bar.
                if (entrystateShouldShowProgress != null) {
                    // read Entrystate.shouldShowProgress.get()
                    entrystateShouldShowProgressGetJavaLangObjectAbleBooleanFalse = entrystateShouldShowProgress.get();
                }
            if((dirtyFlags & 0x7L) != 0) {
                if(entrystateShouldShowProgressGetJavaLangObjectAbleBooleanFalse) {
                        // These branch bits are set only on the local copy, recording which side
                        // of the visibility choice applies; mDirtyFlags is not touched.
                        dirtyFlags |= 0x10L;
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x8L;
                        dirtyFlags |= 0x20L;
                }
            }


                // read Entrystate.shouldShowProgress.get() ? View.VISIBLE : View.GONE
                entrystateShouldShowProgressViewVISIBLEViewGONE = ((entrystateShouldShowProgressGetJavaLangObjectAbleBooleanFalse) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read Entrystate.shouldShowProgress.get() ? View.GONE : View.VISIBLE
                entrystateShouldShowProgressViewGONEViewVISIBLE = ((entrystateShouldShowProgressGetJavaLangObjectAbleBooleanFalse) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }
        // Example: the flag turns true, onFieldChange sets 0x1, and this pass sets the main layout
        // to GONE and the progress bar to VISIBLE; false gives the reverse.
        if ((dirtyFlags & 0x7L) != 0) {

            this.activityEntryLayoutMain.setVisibility(entrystateShouldShowProgressViewGONEViewVISIBLE);
            this.activityEntryProgressbar.setVisibility(entrystateShouldShowProgressViewVISIBLEViewGONE);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
