/*
 * Binds the sign-up screen's views to a SignUpViewModel.SignUpState. Six observable fields of that
 * state are watched: the login id, password, password-confirmation and agreement error messages,
 * the agreement flag and the progress flag. A change to any of them, or a call to setSignupstate
 * or invalidateAll, sets bits in the mDirtyFlags mask and asks for a rebind. executeBindings later
 * takes and clears that mask under the instance lock, rereads only the dirty parts of the state,
 * and pushes error texts, checkbox and sign-up button state, and progress-versus-form visibility
 * onto the views. Each read and write of the mask inside the methods is synchronized, because the
 * change callbacks and the rebind pass share it.
 */
package jp.co.belralor.android.app.kntr.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ViewBindingAdapter;

import jp.co.belralor.android.app.kntr.R;
import jp.co.belralor.android.app.kntr.domains.users.signup.SignUpViewModel;

public class ActivitySignupBindingImpl extends ActivitySignupBinding {

    /**
     * No included sub-layouts, so mapBindings is given null for them.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Views that carry an id but no bound expression are found by R.id and put at these slots of
     * the bindings array (8, 9 and 10), next to the bound views at slots 0 to 7.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.activity_signup_button_browsetermofuse, 8);
        sViewsWithIds.put(R.id.activity_signup_button_browseprivacypolicy, 9);
        sViewsWithIds.put(R.id.activity_signup_button_login, 10);
    }
    // views
    @NonNull
    private final LinearLayout mboundView0;

    /**
     * mapBindings walks the root's view tree into an array of 11 slots (0 to 10); the private
     * constructor then casts each slot to its widget type.
     */
    public ActivitySignupBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private ActivitySignupBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 6 is the number of observable slots this binding can register, matching localFieldId
        // 0 to 5 in onFieldChange and the updateRegistration calls in executeBindings.
        super(bindingComponent, root, 6
            , (Button) bindings[9]
            , (Button) bindings[8]
            , (Button) bindings[10]
            , (Button) bindings[7]
            , (CheckBox) bindings[6]
            , (EditText) bindings[3]
            , (EditText) bindings[4]
            , (EditText) bindings[5]
            , (ProgressBar) bindings[1]
            , (ScrollView) bindings[2]
            );
        // The tags of the bound views (slots 0 to 7) are cleared once the views are mapped; the
        // three id-only buttons at slots 8 to 10 are left as they are.
        this.activitySignupButtonSignup.setTag(null);
        this.activitySignupCheckboxAgreement.setTag(null);
        this.activitySignupEdittextLoginid.setTag(null);
        this.activitySignupEdittextPassword.setTag(null);
        this.activitySignupEdittextPasswordconfirm.setTag(null);
        this.activitySignupProgressbarProgress.setTag(null);
        this.activitySignupScrollviewFormwrapper.setTag(null);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks everything dirty so the first rebind fills every view from the state, even while
        // it is still null.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites rather than ORs the mask: 0x80 is part of every mask tested in
                // executeBindings (0xc1, 0xc2, 0xc4, 0xc8, 0xd0, 0xe0), so each read and each view
                // update runs, and any bits dropped here are covered.
                mDirtyFlags = 0x80L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Any bit counts as pending. The field starts as all ones, so this reports true even
        // before the constructor's invalidateAll.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (7 == variableId) {
            setSignupstate((SignUpViewModel.SignUpState) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setSignupstate(@Nullable SignUpViewModel.SignUpState Signupstate) {
        this.mSignupstate = Signupstate;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeSignupstatePasswordErrorMessage((ObservableField<String>) object, fieldId);
            case 1 :
                return onChangeSignupstateAgreementCheckErrorMessage((ObservableField<String>) object, fieldId);
            case 2 :
                return onChangeSignupstatePasswordConfirmErrorMessage((ObservableField<String>) object, fieldId);
            case 3 :
                return onChangeSignupstateAgreementChecked((ObservableBoolean) object, fieldId);
            case 4 :
                return onChangeSignupstateShouldShowProgress((ObservableBoolean) object, fieldId);
            case 5 :
                return onChangeSignupstateLoginIdErrorMessage((ObservableField<String>) object, fieldId);
        }
        return false;
    }
    /**
     * fieldId 0 is the id a whole-value change reports. Only that sets bit 0x1 and returns true to
     * mark the binding dirty; any other id returns false.
     */
    private boolean onChangeSignupstatePasswordErrorMessage(ObservableField<String> SignupstatePasswordErrorMessage, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x2 limits the next pass to reading the agreement error and setting it on the checkbox.
     */
    private boolean onChangeSignupstateAgreementCheckErrorMessage(ObservableField<String> SignupstateAgreementCheckErrorMessage, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x4 limits the next pass to the confirmation field's error.
     */
    private boolean onChangeSignupstatePasswordConfirmErrorMessage(ObservableField<String> SignupstatePasswordConfirmErrorMessage, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x8 makes the next pass redo the sign-up button's background, text color and enabled
     * state and the checkbox's checked state.
     */
    private boolean onChangeSignupstateAgreementChecked(ObservableBoolean SignupstateAgreementChecked, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x10 makes the next pass recompute the progress bar and form visibility.
     */
    private boolean onChangeSignupstateShouldShowProgress(ObservableBoolean SignupstateShouldShowProgress, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x20 limits the next pass to the login id field's error.
     */
    private boolean onChangeSignupstateLoginIdErrorMessage(ObservableField<String> SignupstateLoginIdErrorMessage, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The mask is copied and zeroed in one locked step. A change that arrives during the pass
        // sets fresh bits and gets its own rebind instead of being wiped out at the end.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        SignUpViewModel.SignUpState signupstate = mSignupstate;
        // These defaults (false, 0, null) are what the views get when the state or one of its
        // fields is null.
        boolean signupstateAgreementCheckedAndroidxDatabindingObservableFieldsObservableBooleanGet = false;
        int signupstateShouldShowProgressAndroidViewViewGONEViewVISIBLE = 0;
        int signupstateShouldShowProgressAndroidViewViewVISIBLEViewGONE = 0;
        java.lang.String signupstatePasswordConfirmErrorMessageGetAndroidxDatabindingObservableFieldsObservableFieldGet = null;
        boolean signupstateShouldShowProgressGet = false;
        Drawable signupstateAgreementCheckedButtonBackground = null;
        int signupstateAgreementCheckedButtonTextColor = 0;
        ObservableBoolean signupstateShouldShowProgress = null;
        ObservableField<String> signupstatePasswordErrorMessage = null;
        java.lang.String signupstateAgreementCheckErrorMessageGetAndroidxDatabindingObservableFieldsObservableFieldGet = null;
        java.lang.String signupstatePasswordErrorMessageGetAndroidxDatabindingObservableFieldsObservableFieldGet = null;
        java.lang.String signupstateLoginIdErrorMessageGetAndroidxDatabindingObservableFieldsObservableFieldGet = null;
        ObservableField<String> signupstatePasswordConfirmErrorMessage = null;
        ObservableBoolean signupstateAgreementChecked = null;
        ObservableField<String> signupstateLoginIdErrorMessage = null;
        ObservableField<String> signupstateAgreementCheckErrorMessage = null;

        // 0xff covers bits 0 to 7, the only bits the setters and callbacks ever set.
        if ((dirtyFlags & 0xffL) != 0) {


            // 0xc1 combines the field's own bit 0x1 with 0x40 (new state) and 0x80 (invalidate
            // all), so any one of the three triggers the read.
            if ((dirtyFlags & 0xc1L) != 0) {
                    // read signupstate.passwordErrorMessage
                    signupstatePasswordErrorMessage = (signupstate != null) ? signupstate.getPasswordErrorMessage() : null;
                    // Moves the slot-0 listener onto the observable just read. With a null state
                    // it is given null.
                    updateRegistration(0, signupstatePasswordErrorMessage);


                    if (signupstatePasswordErrorMessage != null) {
                        // read signupstate.passwordErrorMessage.get()
                        signupstatePasswordErrorMessageGetAndroidxDatabindingObservableFieldsObservableFieldGet = signupstatePasswordErrorMessage.get();
                    }
            }
            if ((dirtyFlags & 0xc2L) != 0) {
                    // read signupstate.agreementCheckErrorMessage
                    signupstateAgreementCheckErrorMessage = (signupstate != null) ? signupstate.getAgreementCheckErrorMessage() : null;
                    updateRegistration(1, signupstateAgreementCheckErrorMessage);


                    if (signupstateAgreementCheckErrorMessage != null) {
                        // read signupstate.agreementCheckErrorMessage.get()
                        signupstateAgreementCheckErrorMessageGetAndroidxDatabindingObservableFieldsObservableFieldGet = signupstateAgreementCheckErrorMessage.get();
                    }
            }
            if ((dirtyFlags & 0xc4L) != 0) {
                    // read signupstate.passwordConfirmErrorMessage
                    signupstatePasswordConfirmErrorMessage = (signupstate != null) ? signupstate.getPasswordConfirmErrorMessage() : null;
                    updateRegistration(2, signupstatePasswordConfirmErrorMessage);


                    if (signupstatePasswordConfirmErrorMessage != null) {
                        // read signupstate.passwordConfirmErrorMessage.get()
                        signupstatePasswordConfirmErrorMessageGetAndroidxDatabindingObservableFieldsObservableFieldGet = signupstatePasswordConfirmErrorMessage.get();
                    }
            }
            // Example: agreementChecked true gives the button_red drawable, button_red_text color,
            // an enabled button and a checked box; false or a null state gives button_gray,
            // button_gray_text, a disabled button and an unchecked box.
            if ((dirtyFlags & 0xc8L) != 0) {
                    // read signupstate.agreementChecked
                    signupstateAgreementChecked = (signupstate != null) ? signupstate.getAgreementChecked() : null;
                    updateRegistration(3, signupstateAgreementChecked);


                    if (signupstateAgreementChecked != null) {
                        // read signupstate.agreementChecked.get()
                        signupstateAgreementCheckedAndroidxDatabindingObservableFieldsObservableBooleanGet = signupstateAgreementChecked.get();
                    }
                if((dirtyFlags & 0xc8L) != 0) {
                    if(signupstateAgreementCheckedAndroidxDatabindingObservableFieldsObservableBooleanGet) {
                            dirtyFlags |= 0x200L;
                            dirtyFlags |= 0x8000L;
                            dirtyFlags |= 0x20000L;
                    }
                    else {
                            dirtyFlags |= 0x100L;
                            dirtyFlags |= 0x4000L;
                            dirtyFlags |= 0x10000L;
                    }
                }
                    // read signupstate.agreementChecked.get() ? @drawable/button_red : @drawable/button_gray
                    signupstateAgreementCheckedButtonBackground = AppCompatResources.getDrawable(activitySignupButtonSignup.getContext(), (signupstateAgreementCheckedAndroidxDatabindingObservableFieldsObservableBooleanGet) ? (R.drawable.button_red) : (R.drawable.button_gray));
                    // read signupstate.agreementChecked.get() ? @color/button_red_text : @color/button_gray_text
                    signupstateAgreementCheckedButtonTextColor = ViewDataBinding.getColorFromResource(activitySignupButtonSignup, (signupstateAgreementCheckedAndroidxDatabindingObservableFieldsObservableBooleanGet) ? (R.color.button_red_text) : (R.color.button_gray_text));
            }
            // The two visibilities are always opposite. true shows the progress bar and hides the
            // form (GONE), and false does the reverse, so exactly one of the two views shows.
            if ((dirtyFlags & 0xd0L) != 0) {
                    // read signupstate.shouldShowProgress
                    signupstateShouldShowProgress = (signupstate != null) ? signupstate.getShouldShowProgress() : null;
                    updateRegistration(4, signupstateShouldShowProgress);


                    if (signupstateShouldShowProgress != null) {
                        // read signupstate.shouldShowProgress.get()
                        signupstateShouldShowProgressGet = signupstateShouldShowProgress.get();
                    }
                if((dirtyFlags & 0xd0L) != 0) {
                    if(signupstateShouldShowProgressGet) {
                            dirtyFlags |= 0x800L;
                            dirtyFlags |= 0x2000L;
                    }
                    else {
                            dirtyFlags |= 0x400L;
                            dirtyFlags |= 0x1000L;
                    }
                }
                    // read (signupstate.shouldShowProgress.get()) ? (android.view.View.VISIBLE) : (android.view.View.GONE)
                    signupstateShouldShowProgressAndroidViewViewVISIBLEViewGONE = ((signupstateShouldShowProgressGet) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                    // read (signupstate.shouldShowProgress.get()) ? (android.view.View.GONE) : (android.view.View.VISIBLE)
                    signupstateShouldShowProgressAndroidViewViewGONEViewVISIBLE = ((signupstateShouldShowProgressGet) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
            }
            // 0xe0 is bit 0x20 plus the state and invalidate-all bits.
            if ((dirtyFlags & 0xe0L) != 0) {
                    // read signupstate.loginIdErrorMessage
                    signupstateLoginIdErrorMessage = (signupstate != null) ? signupstate.getLoginIdErrorMessage() : null;
                    updateRegistration(5, signupstateLoginIdErrorMessage);


                    if (signupstateLoginIdErrorMessage != null) {
                        // read signupstate.loginIdErrorMessage.get()
                        signupstateLoginIdErrorMessageGetAndroidxDatabindingObservableFieldsObservableFieldGet = signupstateLoginIdErrorMessage.get();
                    }
            }
        }
        // The apply phase reuses the read-phase masks, so a view is touched only when its input
        // was reread in this pass.
        if ((dirtyFlags & 0xc8L) != 0) {
            ViewBindingAdapter.setBackground(this.activitySignupButtonSignup, signupstateAgreementCheckedButtonBackground);
            this.activitySignupButtonSignup.setEnabled(signupstateAgreementCheckedAndroidxDatabindingObservableFieldsObservableBooleanGet);
            this.activitySignupButtonSignup.setTextColor(signupstateAgreementCheckedButtonTextColor);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.activitySignupCheckboxAgreement, signupstateAgreementCheckedAndroidxDatabindingObservableFieldsObservableBooleanGet);
        }
        if ((dirtyFlags & 0xc2L) != 0) {
            // A null message, from a cleared field or a null state, removes any error shown on the
            // view.
            this.activitySignupCheckboxAgreement.setError(signupstateAgreementCheckErrorMessageGetAndroidxDatabindingObservableFieldsObservableFieldGet);
        }
        if ((dirtyFlags & 0xe0L) != 0) {
            this.activitySignupEdittextLoginid.setError(signupstateLoginIdErrorMessageGetAndroidxDatabindingObservableFieldsObservableFieldGet);
        }
        if ((dirtyFlags & 0xc1L) != 0) {
            this.activitySignupEdittextPassword.setError(signupstatePasswordErrorMessageGetAndroidxDatabindingObservableFieldsObservableFieldGet);
        }
        if ((dirtyFlags & 0xc4L) != 0) {
            this.activitySignupEdittextPasswordconfirm.setError(signupstatePasswordConfirmErrorMessageGetAndroidxDatabindingObservableFieldsObservableFieldGet);
        }
        // Both views are updated together from the same flag, so they cannot get out of step.
        if ((dirtyFlags & 0xd0L) != 0) {
            this.activitySignupProgressbarProgress.setVisibility(signupstateShouldShowProgressAndroidViewViewVISIBLEViewGONE);
            this.activitySignupScrollviewFormwrapper.setVisibility(signupstateShouldShowProgressAndroidViewViewGONEViewVISIBLE);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): signupstate.passwordErrorMessage
        flag 1 (0x2L): signupstate.agreementCheckErrorMessage
        flag 2 (0x4L): signupstate.passwordConfirmErrorMessage
        flag 3 (0x8L): signupstate.agreementChecked
        flag 4 (0x10L): signupstate.shouldShowProgress
        flag 5 (0x20L): signupstate.loginIdErrorMessage
        flag 6 (0x40L): signupstate
        flag 7 (0x80L): null (invalidateAll)
        flags 8 (0x100L), 14 (0x4000L), 16 (0x10000L): signupstate.agreementChecked.get() is false
        flags 9 (0x200L), 15 (0x8000L), 17 (0x20000L): signupstate.agreementChecked.get() is true
        flags 10 (0x400L), 12 (0x1000L): signupstate.shouldShowProgress.get() is false
        flags 11 (0x800L), 13 (0x2000L): signupstate.shouldShowProgress.get() is true
    flag mapping end*/
}
