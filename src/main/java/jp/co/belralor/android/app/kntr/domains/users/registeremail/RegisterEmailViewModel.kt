/*
 * Validates the entered email and, once every rule passes, posts it to the register-email API with
 * a token built from it. State flows one way: form holds the inputs, Validator reports results
 * through the ValidationListener callbacks, and the results are written into RegisterEmailState
 * for data binding. Server outcomes go to the listener, which is the activity. Each request is
 * kept in one CompositeSubscription, which unsubscribe clears.
 */
package jp.co.belralor.android.app.kntr.domains.users.registeremail

import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField

import jp.co.belralor.android.app.kntr.R
import jp.co.belralor.android.app.kntr.domains.users.models.RegisterEmailApiManager
import jp.co.belralor.android.app.kntr.domains.users.models.RegisterEmailResponse
import jp.co.belralor.android.app.kntr.sharedmodels.ApiResponse
import jp.co.belralor.android.app.kntr.sharedmodels.Cryption
import jp.co.belralor.android.app.kntr.sharedmodels.validator.ValidationError
import jp.co.belralor.android.app.kntr.sharedmodels.validator.ValidationListener
import jp.co.belralor.android.app.kntr.sharedmodels.validator.Validator
import jp.co.belralor.android.app.kntr.sharedmodels.validator.annotation.Email
import jp.co.belralor.android.app.kntr.sharedmodels.validator.annotation.Length
import jp.co.belralor.android.app.kntr.sharedmodels.validator.annotation.NotEmpty
import jp.co.belralor.android.app.kntr.traditional.lib.KntrLog

import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.subscriptions.CompositeSubscription

/**
 * The listener is held for the view model's lifetime and is called from the subscriber on the main
 * thread.
 */
class RegisterEmailViewModel(val listener: RegisterEmailViewModelListener) : ValidationListener {

    // --------------------------------------------------------------------------------
    // Common
    // --------------------------------------------------------------------------------

    /**
     * ObservableField class for binding
     */
    val registerEmailState = RegisterEmailState()

    /**
     * Form class
     */
    var form = RegisterEmailForm()

    /**
     * Listener for Activity
     */
    interface RegisterEmailViewModelListener {

        // Called only when the server answers with ApiResponse.OK.
        fun shouldStartActivity()
        // Called for transport or parsing failures that reach the subscriber's onError, not for
        // non-OK responses.
        fun onError()

    }

    /**
     * Validator
     */
    val validator = Validator(this)

    /**
     * Subscription
     */
    val subscriptions = CompositeSubscription()

    // --------------------------------------------------------------------------------
    // Action
    // --------------------------------------------------------------------------------

    fun attemptRegisterEmail(email: String) {

        // Update form
        form.email = email

        // Run validator
        validator.validate(form)

    }

    /**
     * clear() unsubscribes every held request but leaves the composite usable, so later sends can
     * still be added.
     */
    fun unsubscribe() {
        KntrLog.d("RegisterEmailViewModel : unsubscribing...")
        subscriptions.clear()
    }

    // --------------------------------------------------------------------------------
    // Validations
    // --------------------------------------------------------------------------------

    override fun onValidationAllSucceeded() {

        val generateTokenMap = arrayOf(
                "email" to form.email
        ).toMap()
        // The token is recomputed on every submission, so it always matches the email being sent.
        form.registerEmailToken = Cryption.generateHash(generateTokenMap)

        // Show progress
        registerEmailState.shouldShowProgress.set(true)

        // Send to api
        sendToRegisterEmailApi(form)

    }

    /**
     * Checks only the email field, for example on focus change, and does not send any request.
     */
    fun validateEmail(email: String) {

        // Update form
        form.email = email

        // Do validation
        validator.validate(form, "email")

    }

    override fun onValidationFailed(fieldName: String, error: ValidationError) {

        // Only the "email" field is mapped. Failures for any other field name are ignored.
        when(fieldName) {
            "email"    -> registerEmailState.emailErrorMessage.set(error.message)
        }

    }

    override fun onValidationSucceeded(fieldName: String) {

        // Setting the message to null clears the error shown in the layout.
        when(fieldName) {
            "email"    -> registerEmailState.emailErrorMessage.set(null)
        }

    }

    // --------------------------------------------------------------------------------
    // Api Communication
    // --------------------------------------------------------------------------------

    fun sendToRegisterEmailApi(form: RegisterEmailForm) {

        // Each call adds a new subscription, so repeated taps can leave several requests in flight
        // until they finish or are cleared. The network work runs on the IO scheduler, and the
        // results arrive on the main thread.
        subscriptions.add(RegisterEmailApiManager().getRegisterEmailObservable(
                email = form.email,
                registerToken = form.registerEmailToken
        )
                .subscribeOn(rx.schedulers.Schedulers.io()) // Specify RxScheduler for rxjava
                .observeOn(AndroidSchedulers.mainThread()) // Specify RxScheduler for UI
                .subscribe(object : Subscriber<RegisterEmailResponse>() {
                    // Completion needs no handling, because onNext has already applied the result.
                    override fun onCompleted() {}

                    // The progress indicator is hidden before the listener is told, so the form is
                    // usable again when the snackbar appears.
                    override fun onError(e: Throwable?) {

                        // Check throwable
                        if (e != null) {
                            KntrLog.d("RegisterEmailViewModel onError : ${e.message}")
                        }

                        // Hide progress
                        registerEmailState.shouldShowProgress.set(false)

                        // Call to listener
                        listener.onError()

                    }

                    // A null response is skipped.
                    override fun onNext(response: RegisterEmailResponse?) {

                        // Check response
                        response ?: return

                        // On OK the progress indicator is left showing while the activity
                        // navigates away. Any other code puts the server's error_message into the
                        // same field that validation errors use.
                        if (response.responseCode == ApiResponse.OK) {
                            listener.shouldStartActivity()
                        } else {

                            // Hide progress
                            registerEmailState.shouldShowProgress.set(false)

                            // Set error message
                            registerEmailState.emailErrorMessage.set(response.contents.error_message)
                        }

                    }
                }))

    }

    // --------------------------------------------------------------------------------
    // Observables
    // --------------------------------------------------------------------------------

    class RegisterEmailState {

        // Progress bar for communicating with server
        val shouldShowProgress = ObservableBoolean()

        // Error message
        val emailErrorMessage = ObservableField<String>()

        /**
         * Starts with no progress indicator and no error message.
         */
        init {
            // Initial values
            shouldShowProgress.set(false)
            emailErrorMessage.set(null)
        }

    }

    // --------------------------------------------------------------------------------
    // Form
    // --------------------------------------------------------------------------------

    class RegisterEmailForm {

        /**
         * Three rules apply to this field: it must not be empty, it must be an email address, and
         * it must have a length of 1 to 96 with trim enabled. Each rule names its own error string
         * resource and a sequence value of 1, 2 or 3.
         */
        @NotEmpty(messageResId = R.string.error_users_registeremail_email_empty, sequence = 1)
        @Email(messageResId = R.string.error_users_registeremail_email_format, sequence = 2)
        @Length(messageResId = R.string.error_users_registeremail_email_length, trim = true, min = 1, max = 96, sequence = 3)
        var email: String = ""

        /**
         * Filled by onValidationAllSucceeded just before sending, and not validated itself.
         */
        var registerEmailToken: String = ""

    }

}
