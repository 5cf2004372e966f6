/*
 * Holds the login screen's state and logic. attemptLogin stores the typed id and password in a
 * LoginForm and runs the annotation-based Validator, whose per-field results set or clear the
 * error messages in LoginState. When the validator reports that all fields passed, the progress
 * flag is raised and the login API is called on an IO thread. Results arrive on the main thread:
 * success stores the returned token through User.login and asks the listener to move on, while a
 * rejected login or a request error clears the progress flag and reports through LoginState or the
 * listener. Subscriptions are kept so that unsubscribe can cancel them.
 */
package jp.co.belralor.android.app.kntr.domains.users.login

import androidx.databinding.BaseObservable
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField

import jp.co.belralor.android.app.kntr.R
import jp.co.belralor.android.app.kntr.domains.users.models.LoginApiManager
import jp.co.belralor.android.app.kntr.domains.users.models.LoginResponse
import jp.co.belralor.android.app.kntr.sharedmodels.ApiResponse
import jp.co.belralor.android.app.kntr.sharedmodels.User
import jp.co.belralor.android.app.kntr.sharedmodels.validator.ValidationError
import jp.co.belralor.android.app.kntr.sharedmodels.validator.ValidationListener
import jp.co.belralor.android.app.kntr.sharedmodels.validator.Validator
import jp.co.belralor.android.app.kntr.sharedmodels.validator.annotation.EmailOrLoginId
import jp.co.belralor.android.app.kntr.sharedmodels.validator.annotation.Length
import jp.co.belralor.android.app.kntr.sharedmodels.validator.annotation.NotEmpty
import jp.co.belralor.android.app.kntr.sharedmodels.validator.annotation.Pattern
import jp.co.belralor.android.app.kntr.traditional.lib.KntrLog

import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription

class LoginViewModel(val listener: LoginViewModelListener) : ValidationListener {
    /**
     * The hosting screen implements this interface, and the subscriber in sendToLoginApi calls
     * both of its methods.
     */
    interface LoginViewModelListener {
        fun onError()
        fun shouldStartActivity()
    }

    val loginState = LoginState()
    var form = LoginForm()

    /**
     * The validator is given this object as its ValidationListener, so the overrides below receive
     * its per-field and overall results.
     */
    val validator = Validator(this)
    val subscriptions = CompositeSubscription()

    fun attemptLogin(id: String, password: String) {
        form.id = id
        form.password = password

        // Validates the whole form; the API call starts only from onValidationAllSucceeded, not
        // here.
        validator.validate(form)
    }

    override fun onValidationAllSucceeded() {
        KntrLog.d("login : send to login api")
        // The progress flag is raised before the request and lowered again only on rejection or
        // error, because on success the screen is replaced instead.
        loginState.shouldShowProgress.set(true)
        sendToLoginApi(form)
    }

    override fun onValidationFailed(fieldName: String, error: ValidationError) {
        // fieldName is matched against the LoginForm property names, so renaming id or password
        // there would stop these error messages from being set.
        if (fieldName == "id") {
            loginState.loginIdErrorMessage.set(error.message)
        } else if (fieldName == "password") {
            loginState.passwordErrorMessage.set(error.message)
        }
    }

    override fun onValidationSucceeded(fieldName: String) {
        if (fieldName == "id") {
            // A null value clears the error message for that field.
            loginState.loginIdErrorMessage.set(null)
        } else if (fieldName == "password") {
            loginState.passwordErrorMessage.set(null)
        }
    }

    fun sendToLoginApi(form: LoginForm) {
        // The request runs on the IO scheduler, and its callbacks are delivered on the Android
        // main thread, where the LoginState fields are updated.
        val subscription = LoginApiManager().getLoginObservable(form.id, form.password)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Subscriber<LoginResponse>() {
            override fun onNext(loginApiResponse: LoginResponse?) {
                if (loginApiResponse == null) return
                KntrLog.d("[LoginDebug] loginApiResponse.responseCode: " + loginApiResponse.responseCode + " - " + loginApiResponse.contents.message)
                // Only ApiResponse.OK counts as success, and the returned native token is stored
                // through User.login before the listener is told to leave the screen. Any other
                // code shows the server's message under the login id field.
                if (loginApiResponse.responseCode == ApiResponse.OK) {
                    User.login(loginApiResponse.contents.native_token)
                    KntrLog.d("[LoginDebug] loginApiResponse.ReceivedNativeToken")
                    KntrLog.setString("LoginApiResponse", "ReceivedNativeToken")

                    listener.shouldStartActivity()
                } else {
                    loginState.shouldShowProgress.set(false)
                    loginState.loginIdErrorMessage.set(loginApiResponse.contents.message)
                }
            }

            override fun onCompleted() {

            }

            // Failures of the request arrive here instead of in onNext; progress is hidden and the
            // listener shows a generic server error.
            override fun onError(e: Throwable?) {
                if (e != null) {
                    KntrLog.d("LoginViewModel onError : " + e.message)
                }
                loginState.shouldShowProgress.set(false)
                listener.onError()
            }
        })

        // Kept in the composite so that unsubscribe can cancel it; in RxJava 1, a subscription
        // added after the composite has been unsubscribed is itself unsubscribed at once.
        subscriptions.add(subscription)
    }

    fun unsubscribe() {
        KntrLog.d("LoginViewModel : unsubscribing...")
        subscriptions.unsubscribe()
    }

    fun validateLoginId(id: String) {
        form.id = id
        // Checks only the named field, so one input's error message can be updated without
        // touching the other.
        validator.validate(form, "id")
    }

    fun validatePassword(password: String) {
        form.password = password
        validator.validate(form, "password")
    }

    /**
     * Validation rules are declared as field annotations that carry message resources. With
     * whole-string matching, the password regex only requires an ASCII letter or digit as the
     * first character, so "a!!!" passes while "!abc" fails, and "abc" fails the 4-to-20 length
     * rule.
     */
    class LoginForm(
            @field:NotEmpty(sequence = 1, messageResId = R.string.error_users_login_loginid_empty)
            @field:EmailOrLoginId(sequence = 2, messageResId = R.string.error_users_login_loginid_pattern)
            var id: String = "",

            @field:NotEmpty(sequence = 1, messageResId = R.string.error_users_login_password_empty)
            @field:Length(sequence = 2, min = 4, max = 20, messageResId = R.string.error_users_login_password_length)
            @field:Pattern(sequence = 3, regex = "[0-9a-zA-Z].*", messageResId = R.string.error_users_login_password_pattern)
            var password: String = ""
    )

    /**
     * Observable fields that are bound to the layout through the activity's binding; a null
     * message marks a field as having no error.
     */
    class LoginState : BaseObservable() {
        val shouldShowProgress = ObservableBoolean()
        val loginIdErrorMessage = ObservableField<String>()
        val passwordErrorMessage = ObservableField<String>()

        init {
            shouldShowProgress.set(false)
            loginIdErrorMessage.set(null)
            passwordErrorMessage.set(null)
        }
    }
}
