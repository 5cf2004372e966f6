/*
 * Keeps the register-email views in step with a RegisterEmailState: the progress flag switches
 * between the progress bar and the form, and the error message is shown on the email field.
 * Setting the state, or a change in one of its observables, ORs a bit into mDirtyFlags and
 * requests a rebind. executeBindings later takes and clears those bits under the lock and updates
 * only the views whose bits were set. Bit 0x1 marks a progress change, 0x2 an error change, 0x4 a
 * new state object and 0x8 a full refresh, so mask 0xd drives visibility and mask 0xe drives the
 * error text.
 */
package jp.co.belralor.android.app.kntr.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class ActivityRegisterEmailBindingImpl extends ActivityRegisterEmailBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * The two buttons have ids but no bound expressions, so mapBindings finds them by id and puts
     * them in slots 4 and 5; slots 0 to 3 are filled from the layout's binding tags.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(jp.co.belralor.android.app.kntr.R.id.activity_email_button_register, 4);
        sViewsWithIds.put(jp.co.belralor.android.app.kntr.R.id.activity_email_button_skip, 5);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ActivityRegisterEmailBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings scans the root into a six-slot array, and the private constructor casts each
        // slot to its view type.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ActivityRegisterEmailBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the number of tracked observables: index 0 is shouldShowProgress and index 1 is
        // emailErrorMessage, matching onFieldChange and the updateRegistration calls.
        super(bindingComponent, root, 2
            , (android.widget.Button) bindings[4]
            , (android.widget.Button) bindings[5]
            , (android.widget.EditText) bindings[3]
            , (android.widget.ProgressBar) bindings[1]
            , (android.widget.ScrollView) bindings[2]
            );
        // Clears the tags that were used to locate the views during mapping, so they do not remain
        // on the views.
        this.activityEmailEdittextEmail.setTag(null);
        this.activityEmailProgressbarRegistering.setTag(null);
        this.activityEmailScrollviewFormwrapper.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Forces one full bind while the state is still null, so the first pass hides the progress
        // bar, shows the form and clears any error.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns instead of ORing, because 0x8 lies inside both masks 0xd and 0xe, so
                // every view update runs on the next pass whatever other bits were set.
                mDirtyFlags = 0x8L;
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

    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 6 is the id used for registeremailstate both here and in notifyPropertyChanged; any
        // other id returns false, telling the caller this layout has no such variable.
        if (6 == variableId) {
            setRegisteremailstate((jp.co.belralor.android.app.kntr.domains.users.registeremail.RegisterEmailViewModel.RegisterEmailState) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setRegisteremailstate(@Nullable jp.co.belralor.android.app.kntr.domains.users.registeremail.RegisterEmailViewModel.RegisterEmailState Registeremailstate) {
        this.mRegisteremailstate = Registeremailstate;
        synchronized(this) {
            // 0x4 lies inside both masks, so the next pass re-reads both observables from the new
            // object and moves the listeners onto them.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the index given to updateRegistration; returning true means the change
        // needs a rebind, and unknown indexes return false.
        switch (localFieldId) {
            case 0 :
                return onChangeRegisteremailstateShouldShowProgress((androidx.databinding.ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeRegisteremailstateEmailErrorMessage((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeRegisteremailstateShouldShowProgress(androidx.databinding.ObservableBoolean RegisteremailstateShouldShowProgress, int fieldId) {
        // Only field id 0, which these observables report for a value change, sets the bit; any
        // other id is ignored and causes no rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeRegisteremailstateEmailErrorMessage(androidx.databinding.ObservableField<java.lang.String> RegisteremailstateEmailErrorMessage, int fieldId) {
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
        synchronized(this) {
            // Copying and clearing the flags under the lock means a change that arrives while the
            // views are updating sets fresh bits for a later pass, so it is not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String registeremailstateEmailErrorMessageGet = null;
        int registeremailstateShouldShowProgressViewVISIBLEViewGONE = 0;
        jp.co.belralor.android.app.kntr.domains.users.registeremail.RegisterEmailViewModel.RegisterEmailState registeremailstate = mRegisteremailstate;
        androidx.databinding.ObservableField<java.lang.String> registeremailstateEmailErrorMessage = null;
        androidx.databinding.ObservableBoolean registeremailstateShouldShowProgress = null;
        int registeremailstateShouldShowProgressViewGONEViewVISIBLE = 0;
        boolean registeremailstateShouldShowProgressGet = false;

        if ((dirtyFlags & 0xfL) != 0) {


                // Mask 0xd covers a progress change, a new state and a full refresh.
                if ((dirtyFlags & 0xdL) != 0) {
                    if (registeremailstate != null) {
                        // read registeremailstate.shouldShowProgress
                        registeremailstateShouldShowProgress = registeremailstate.getShouldShowProgress();
                    }
                    // Registering on every pass moves the listener to the current state's
                    // observable; when the state is null, slot 0 is registered with null and
                    // nothing is observed.
                    updateRegistration(0, registeremailstateShouldShowProgress);

                    if(registeremailstateShouldShowProgress != null) {
                        // read registeremailstate.shouldShowProgress.get()
                        registeremailstateShouldShowProgressGet = registeremailstateShouldShowProgress.get();
                    }
                    if((dirtyFlags & 0xdL) != 0) {
                        if(registeremailstateShouldShowProgressGet) {
                                dirtyFlags |= 0x20L;
                                dirtyFlags |= 0x80L;
                        }
                        else {
                                dirtyFlags |= 0x10L;
                                dirtyFlags |= 0x40L;
                        }
                    }


                        // read registeremailstate.shouldShowProgress.get() ? View.GONE : View.VISIBLE
                        registeremailstateShouldShowProgressViewGONEViewVISIBLE = ((registeremailstateShouldShowProgressGet) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                        // read registeremailstate.shouldShowProgress.get() ? View.VISIBLE : View.GONE
                        registeremailstateShouldShowProgressViewVISIBLEViewGONE = ((registeremailstateShouldShowProgressGet) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                }
                // Mask 0xe covers an error change, a new state and a full refresh.
                if ((dirtyFlags & 0xeL) != 0) {
                        if (registeremailstate != null) {
                            // read registeremailstate.emailErrorMessage
                            registeremailstateEmailErrorMessage = registeremailstate.getEmailErrorMessage();
                        }
                        // The same re-registration for slot 1, so a later set on the message marks
                        // bit 0x2.
                        updateRegistration(1, registeremailstateEmailErrorMessage);

                        if (registeremailstateEmailErrorMessage != null) {
                            // read registeremailstate.emailErrorMessage.get()
                            registeremailstateEmailErrorMessageGet = registeremailstateEmailErrorMessage.get();
                        }
                }
        }
        if ((dirtyFlags & 0xeL) != 0) {

            // A null message, including one that comes from a null state or field, clears the
            // error shown on the EditText.
            this.activityEmailEdittextEmail.setError(registeremailstateEmailErrorMessageGet);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            // For example, if shouldShowProgress is true, the progress bar is VISIBLE and the form
            // is GONE; if it is false or missing, the reverse holds, so exactly one of the two is
            // visible.
            this.activityEmailProgressbarRegistering.setVisibility(registeremailstateShouldShowProgressViewVISIBLEViewGONE);
            this.activityEmailScrollviewFormwrapper.setVisibility(registeremailstateShouldShowProgressViewGONEViewVISIBLE);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
