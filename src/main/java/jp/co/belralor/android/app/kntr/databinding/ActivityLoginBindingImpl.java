/*
 * Keeps the login screen in step with a LoginState: its two error-message fields drive the errors
 * shown on the login id and password inputs, and its shouldShowProgress flag swaps the header,
 * form and inquiry layouts for the progress bar. setLoginstate and setVariable store the state and
 * listen to it. onFieldChange turns notifications from the state or any of its three observables
 * into separate mDirtyFlags bits. executeBindings takes those bits under the lock and updates only
 * the views whose inputs changed, so a change to one error message leaves the other views
 * untouched.
 */
package jp.co.belralor.android.app.kntr.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import jp.co.belralor.android.app.kntr.R;

public class ActivityLoginBindingImpl extends ActivityLoginBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Slots 7 to 13 are views found by id; slots 0 to 6 are the root and the six views located
        // by binding tags, whose tags the constructor clears.
        sViewsWithIds.put(R.id.activity_login_button_signup, 7);
        sViewsWithIds.put(R.id.activity_login_button_login, 8);
        sViewsWithIds.put(R.id.activity_login_button_faq, 9);
        sViewsWithIds.put(R.id.activity_login_button_forget, 10);
        sViewsWithIds.put(R.id.activity_login_button_inquiry, 11);
        sViewsWithIds.put(R.id.activity_login_layout_copyright, 12);
        sViewsWithIds.put(R.id.activity_login_textview_copyright, 13);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public ActivityLoginBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 14 slots, one more than the highest index, 13, used in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private ActivityLoginBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Four observable slots: 0 the state, 1 the login id error, 2 the password error and 3 the
        // progress flag, matching onFieldChange.
        super(bindingComponent, root, 4
            , (android.widget.Button) bindings[9]
            , (android.widget.Button) bindings[10]
            , (android.widget.Button) bindings[11]
            , (android.widget.Button) bindings[8]
            , (android.widget.ImageButton) bindings[7]
            , (android.widget.EditText) bindings[4]
            , (android.widget.EditText) bindings[5]
            , (android.widget.RelativeLayout) bindings[2]
            , (android.widget.FrameLayout) bindings[12]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.ProgressBar) bindings[1]
            , (android.widget.TextView) bindings[13]
            );
        this.activityLoginEdittextLoginid.setTag(null);
        this.activityLoginEdittextPassword.setTag(null);
        this.activityLoginHeader.setTag(null);
        this.activityLoginLayoutForm.setTag(null);
        this.activityLoginLayoutInquiry.setTag(null);
        this.activityLoginProgressbar.setTag(null);
        // The root RelativeLayout in slot 0 has no field in the base class, which exposes only the
        // thirteen other views, so it is kept here.
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Stores this binding on the root view so it can be looked up from that view later.
        setRootTag(root);
        // Queues the first full pass; with no state the error fields get null, clearing any error,
        // and the form shows while the progress bar is hidden.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 is the full-refresh bit; every mask in executeBindings (0x1f, 0x13, 0x15,
                // 0x19) includes it, so all views are rebound.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including the initial all-ones value, means the views are not yet up to
            // date.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 4 is taken, the id setLoginstate notifies; any other id returns false.
        if (4 == variableId) {
            setLoginstate((jp.co.belralor.android.app.kntr.domains.users.login.LoginViewModel.LoginState) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setLoginstate(@Nullable jp.co.belralor.android.app.kntr.domains.users.login.LoginViewModel.LoginState Loginstate) {
        // Listener slot 0 moves to the new state so the old state's changes stop reaching this
        // binding.
        updateRegistration(0, Loginstate);
        this.mLoginstate = Loginstate;
        synchronized(this) {
            // Bit 0x1 is in every section mask, so a new state rereads all three observables and
            // re-registers slots 1 to 3.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    @SuppressWarnings("unchecked")
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Each slot sets its own bit: 0x1 state, 0x2 login id error, 0x4 password error, 0x8
        // progress flag; true means a rebind is needed.
        switch (localFieldId) {
            case 0 :
                return onChangeLoginstate((jp.co.belralor.android.app.kntr.domains.users.login.LoginViewModel.LoginState) object, fieldId);
            case 1 :
                return onChangeLoginstateLoginIdErrorMessage((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeLoginstatePasswordErrorMessage((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeLoginstateShouldShowProgress((androidx.databinding.ObservableBoolean) object, fieldId);
        }
        return false;
    }
    private boolean onChangeLoginstate(jp.co.belralor.android.app.kntr.domains.users.login.LoginViewModel.LoginState Loginstate, int fieldId) {
        // Only fieldId 0, the whole-object change, marks the state dirty; other property ids
        // return false.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeLoginstateLoginIdErrorMessage(androidx.databinding.ObservableField<java.lang.String> Loginstate_loginIdErrorMessage, int fieldId) {
        // fieldId 0 from the login id error field sets 0x2, which among the section masks only
        // 0x13 includes.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeLoginstatePasswordErrorMessage(androidx.databinding.ObservableField<java.lang.String> Loginstate_passwordErrorMessage, int fieldId) {
        // Sets 0x4, which among the section masks only 0x15 includes.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeLoginstateShouldShowProgress(androidx.databinding.ObservableBoolean Loginstate_shouldShowProgress, int fieldId) {
        // Sets 0x8, which among the section masks only 0x19 includes.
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
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing under one lock means a change arriving mid-pass sets new bits
            // and is applied by a later pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        jp.co.belralor.android.app.kntr.domains.users.login.LoginViewModel.LoginState loginstate = mLoginstate;
        boolean loginstateShouldShowProgressGetJavaLangObjectAbleBooleanFalse = false;
        int loginstateShouldShowProgressViewVISIBLEViewGONE = 0;
        java.lang.String loginstateLoginIdErrorMessageGet = null;
        androidx.databinding.ObservableField<java.lang.String> loginstateLoginIdErrorMessage = null;
        java.lang.String loginstatePasswordErrorMessageGet = null;
        androidx.databinding.ObservableField<java.lang.String> loginstatePasswordErrorMessage = null;
        androidx.databinding.ObservableBoolean loginstateShouldShowProgress = null;
        int loginstateShouldShowProgressViewGONEViewVISIBLE = 0;

        // 0x1f is the union of all five change bits, so nothing is recomputed when no bit is set.
        if ((dirtyFlags & 0x1fL) != 0) {


            // 0x13 = full refresh 0x10 + login id error 0x2 + state 0x1; e.g. a password-only
            // change sets 0x4, which fails this test, so the login id field is not reread.
            if ((dirtyFlags & 0x13L) != 0) {

                    if (loginstate != null) {
                        // read Loginstate.loginIdErrorMessage
                        loginstateLoginIdErrorMessage = loginstate.getLoginIdErrorMessage();
                    }
                    // Slot 1 follows the current state's field; with a null state it is left with
                    // no target.
                    updateRegistration(1, loginstateLoginIdErrorMessage);


                    if (loginstateLoginIdErrorMessage != null) {
                        // read Loginstate.loginIdErrorMessage.get()
                        loginstateLoginIdErrorMessageGet = loginstateLoginIdErrorMessage.get();
                    }
                }
            // 0x15 = full refresh 0x10 + password error 0x4 + state 0x1.
            if ((dirtyFlags & 0x15L) != 0) {

                    if (loginstate != null) {
                        // read Loginstate.passwordErrorMessage
                        loginstatePasswordErrorMessage = loginstate.getPasswordErrorMessage();
                    }
                    updateRegistration(2, loginstatePasswordErrorMessage);


                    if (loginstatePasswordErrorMessage != null) {
                        // read Loginstate.passwordErrorMessage.get()
                        loginstatePasswordErrorMessageGet = loginstatePasswordErrorMessage.get();
                    }
                }
            // 0x19 = full refresh 0x10 + progress flag 0x8 + state 0x1.
            if ((dirtyFlags & 0x19L) != 0) {

                    if (loginstate != null) {
                        // read Loginstate.shouldShowProgress
                        loginstateShouldShowProgress = loginstate.getShouldShowProgress();
                    }
                    updateRegistration(3, loginstateShouldShowProgress);


                    // A null state or flag counts as false: the form stays visible and the
                    // progress bar hidden.
                    if (loginstateShouldShowProgress != null) {
                        // read Loginstate.shouldShowProgress.get()
                        loginstateShouldShowProgressGetJavaLangObjectAbleBooleanFalse = loginstateShouldShowProgress.get();
                    }
                if((dirtyFlags & 0x19L) != 0) {
                    if(loginstateShouldShowProgressGetJavaLangObjectAbleBooleanFalse) {
                            // Branch bits go only into the local copy; mDirtyFlags is not changed.
                            dirtyFlags |= 0x40L;
                            dirtyFlags |= 0x100L;
                    }
                    else {
                            dirtyFlags |= 0x20L;
                            dirtyFlags |= 0x80L;
                    }
                }


                    // read Loginstate.shouldShowProgress.get() ? View.VISIBLE : View.GONE
                    loginstateShouldShowProgressViewVISIBLEViewGONE = ((loginstateShouldShowProgressGetJavaLangObjectAbleBooleanFalse) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                    // read Loginstate.shouldShowProgress.get() ? View.GONE : View.VISIBLE
                    loginstateShouldShowProgressViewGONEViewVISIBLE = ((loginstateShouldShowProgressGetJavaLangObjectAbleBooleanFalse) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                }
        }
        if ((dirtyFlags & 0x13L) != 0) {

            // A null message, which is also the result for a null state or field, clears any error
            // shown on the input.
            this.activityLoginEdittextLoginid.setError(loginstateLoginIdErrorMessageGet);
        }
        if ((dirtyFlags & 0x15L) != 0) {

            this.activityLoginEdittextPassword.setError(loginstatePasswordErrorMessageGet);
        }
        // Example: the flag turns true, setting 0x8; the header, form and inquiry layouts become
        // GONE and the progress bar VISIBLE, while both error fields are skipped because 0x8 is
        // outside 0x13 and 0x15.
        if ((dirtyFlags & 0x19L) != 0) {

            this.activityLoginHeader.setVisibility(loginstateShouldShowProgressViewGONEViewVISIBLE);
            this.activityLoginLayoutForm.setVisibility(loginstateShouldShowProgressViewGONEViewVISIBLE);
            this.activityLoginLayoutInquiry.setVisibility(loginstateShouldShowProgressViewGONEViewVISIBLE);
            this.activityLoginProgressbar.setVisibility(loginstateShouldShowProgressViewVISIBLEViewGONE);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
