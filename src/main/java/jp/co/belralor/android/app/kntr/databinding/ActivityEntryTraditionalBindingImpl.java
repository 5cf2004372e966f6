/*
 * Shows or hides the traditional entry layout's progress bar according to an EntryState's
 * shouldShowProgress flag; the wrapper layout and web view are wired up but not bound.
 * setEntrystate and setVariable store the state and listen to it. onFieldChange turns
 * notifications from the state or its ObservableBoolean into mDirtyFlags bits. executeBindings
 * runs after requestRebind, takes those bits under the lock and sets the progress bar's
 * visibility, with the same bit layout as ActivityEntryBindingImpl: 0x1 flag, 0x2 state, 0x4 full
 * refresh.
 */
package jp.co.belralor.android.app.kntr.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import jp.co.belralor.android.app.kntr.R;

public class ActivityEntryTraditionalBindingImpl extends ActivityEntryTraditionalBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Only the web view is found by id, landing in slot 2; slots 0 and 1, the wrapper and the
        // progress bar, are located by their binding tags.
        sViewsWithIds.put(R.id.kntr_webview, 2);
    }

    public ActivityEntryTraditionalBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills 3 slots from root, and the private constructor casts them to the three
        // view fields in order.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ActivityEntryTraditionalBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two observable slots: 0 for shouldShowProgress and 1 for the state itself, matching
        // onFieldChange.
        super(bindingComponent, root, 2
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.ProgressBar) bindings[1]
            , (jp.co.belralor.android.app.kntr.domains.web.browse.views.KntrWebView) bindings[2]
            );
        // Clears the tags that mapBindings used to locate the two tagged views.
        this.activityEntryLayoutWrapper.setTag(null);
        this.activityEntryProgressbar.setTag(null);
        setRootTag(root);
        // Queues the first full pass; with no state set yet the progress bar ends up GONE.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is the full-refresh bit inside the 0x7 mask, so the next pass rebinds the
                // progress bar.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Reports pending work while any bit is set, including the initial all-ones value
            // before the first pass.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 2 matches the id setEntrystate notifies; any other id is refused with false.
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
        // Moves listener slot 1 to the new state so the previous state's notifications stop
        // marking this binding dirty.
        updateRegistration(1, Entrystate);
        this.mEntrystate = Entrystate;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Routes by the slot number given to updateRegistration; a true result means a bit was set
        // and a rebind follows.
        switch (localFieldId) {
            case 0 :
                return onChangeEntrystateShouldShowProgress((androidx.databinding.ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeEntrystate((jp.co.belralor.android.app.kntr.domains.users.entry.EntryViewModel.EntryState) object, fieldId);
        }
        return false;
    }
    private boolean onChangeEntrystateShouldShowProgress(androidx.databinding.ObservableBoolean Entrystate_shouldShowProgress, int fieldId) {
        // Only fieldId 0, the whole-object change, sets bit 0x1; other ids return false.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeEntrystate(jp.co.belralor.android.app.kntr.domains.users.entry.EntryViewModel.EntryState Entrystate, int fieldId) {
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
        // Snapshot and reset happen together under the lock, so a change arriving mid-pass sets
        // new bits for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        jp.co.belralor.android.app.kntr.domains.users.entry.EntryViewModel.EntryState entrystate = mEntrystate;
        boolean entrystateShouldShowProgressGetJavaLangObjectAbleBooleanFalse = false;
        int entrystateShouldShowProgressViewVISIBLEViewGONE = 0;
        androidx.databinding.ObservableBoolean entrystateShouldShowProgress = null;

        if ((dirtyFlags & 0x7L) != 0) {



                if (entrystate != null) {
                    // read Entrystate.shouldShowProgress
                    entrystateShouldShowProgress = entrystate.getShouldShowProgress();
                }
                // Re-points slot 0 at the current flag, or at nothing when the state is null.
                updateRegistration(0, entrystateShouldShowProgress);


                // A null state or flag reads as false, which hides the progress bar.
                if (entrystateShouldShowProgress != null) {
                    // read Entrystate.shouldShowProgress.get()
                    entrystateShouldShowProgressGetJavaLangObjectAbleBooleanFalse = entrystateShouldShowProgress.get();
                }
            if((dirtyFlags & 0x7L) != 0) {
                if(entrystateShouldShowProgressGetJavaLangObjectAbleBooleanFalse) {
                        // Branch bits go only into the local copy; mDirtyFlags stays cleared.
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }


                // read Entrystate.shouldShowProgress.get() ? View.VISIBLE : View.GONE
                entrystateShouldShowProgressViewVISIBLEViewGONE = ((entrystateShouldShowProgressGetJavaLangObjectAbleBooleanFalse) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // Example: the flag turns true, 0x1 passes the 0x7 mask and the progress bar becomes
        // VISIBLE; the web view is never changed here.
        if ((dirtyFlags & 0x7L) != 0) {

            this.activityEntryProgressbar.setVisibility(entrystateShouldShowProgressViewVISIBLEViewGONE);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
