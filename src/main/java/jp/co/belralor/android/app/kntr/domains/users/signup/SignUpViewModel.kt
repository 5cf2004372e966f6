/*
 * Drives a sign-up screen. User input is copied into an annotated SignUpForm and checked by a
 * Validator, which reports each field's outcome back through the ValidationListener callbacks
 * here. Error texts and the progress flag are published through SignUpState's observable fields.
 * Once every field passes and the two passwords are equal, the values are hashed into a token and
 * sent to the sign-up API on an IO thread, with results handled on the main thread. Success stores
 * the returned token through User and asks the listener to start the next activity. Server errors
 * fill the same error fields, and request failures go to the listener's onError.
 */
package jp.co.belralor.android.app.kntr.domains.users.signup

import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import jp.co.belralor.android.app.kntr.App
import jp.co.belralor.android.app.kntr.R
import jp.co.belralor.android.app.kntr.domains.users.models.SignUpApiManager
import jp.co.belralor.android.app.kntr.domains.users.models.SignUpResponse
import jp.co.belralor.android.app.kntr.sharedmodels.ApiResponse
import jp.co.belralor.android.app.kntr.sharedmodels.Cryption
import jp.co.belralor.android.app.kntr.sharedmodels.User
import jp.co.belralor.android.app.kntr.sharedmodels.validator.ValidationError
import jp.co.belralor.android.app.kntr.sharedmodels.validator.ValidationListener
import jp.co.belralor.android.app.kntr.sharedmodels.validator.Validator
import jp.co.belralor.android.app.kntr.sharedmodels.validator.annotation.Checked
import jp.co.belralor.android.app.kntr.sharedmodels.validator.annotation.Length
import jp.co.belralor.android.app.kntr.sharedmodels.validator.annotation.NotEmpty
import jp.co.belralor.android.app.kntr.sharedmodels.validator.annotation.Pattern
import jp.co.belralor.android.app.kntr.traditional.lib.KntrLog
import rx.Observer
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription

/**
 * Holds one form and one validator for the screen's lifetime; the listener is called back only
 * from the API subscriber.
 */
class SignUpViewModel(val listener: SignUpViewModelListener) : ValidationListener {

    /** 画面の表示状態を保持します。 */
    val signUpState = SignUpState()

    /**
     * Every attempt and live check writes into this same instance, so values from earlier
     * per-field checks stay in it until overwritten.
     */
    var form = SignUpForm()
    /**
     * The validator is given this view model as its listener, so its results arrive in the three
     * callbacks below.
     */
    val validator = Validator(this)
    val subscriptions = CompositeSubscription()

    /** 入力値をフォームに設定し、全項目のバリデーションを行います。 */
    fun attemptSignUp(loginId: String, password: String, passwordConfirm: String, checked: Boolean) {
        form.loginId = loginId
        form.password = password
        // The mirror fields get copies of the same values, so the successive-character rule
        // attached to them is checked against what the user typed.
        form.password_2 = password
        form.passwordConfirm = passwordConfirm
        form.passwordConfirm_2 = passwordConfirm

        form.agreementCheck = checked

        validator.validate(form)
    }

    /**
     * フォームエントリのバリデーションが全て成功したとき、コールされます。
     */
    override fun onValidationAllSucceeded() {
        // The two passwords are compared only here. On a mismatch nothing is sent, and the
        // progress flag is left as it was.
        if (form.password != form.passwordConfirm) {
            signUpState.passwordConfirmErrorMessage.set(
                    App.context.getString(R.string.error_users_signup_password_not_identical)
            )
            return
        }

        KntrLog.d("SignUp : send to signup api")

        // The token is a hash over these four values, with the agreement box encoded as "1" when
        // ticked and "0" otherwise.
        val requestParams: Map<String, String> = mapOf(
                "loginId" to form.loginId,
                "password" to form.password,
                "passwordConfirm" to form.passwordConfirm,
                "agreement" to (if (form.agreementCheck) "1" else "0")
        )
        form.signUpToken = Cryption.generateHash(requestParams)

        // Progress is hidden again by onError or by a non-OK response, but stays on after success
        // while the next activity starts.
        signUpState.shouldShowProgress.set(true)

        // バリデーションが成功したとき、サインアップAPIを叩きます。
        sendToSignUpApi(form)
    }

    /**
     * バリデーションに失敗したとき、コールされます。
     * @param fieldName : バリデーション対象の識別子
     * @param error : エラーメッセージ
     */
    override fun onValidationFailed(fieldName: String, error: ValidationError) {
        // Any failure hides the progress indicator, including failures from the live per-field
        // checks.
        signUpState.shouldShowProgress.set(false)

        // A field and its mirror write the same message, so a successive-character failure on
        // password_2 shows under the password field.
        when (fieldName) {
            "loginId" -> signUpState.loginIdErrorMessage.set(error.message)

            "password" -> signUpState.passwordErrorMessage.set(error.message)
            "password_2" -> signUpState.passwordErrorMessage.set(error.message)
            "passwordConfirm" -> signUpState.passwordConfirmErrorMessage.set(error.message)
            "passwordConfirm_2" -> signUpState.passwordConfirmErrorMessage.set(error.message)

            "agreementCheck" -> signUpState.agreementCheckErrorMessage.set(error.message)
        }
    }

    /**
     * Each field that passes clears only its own message. password_2 and passwordConfirm_2 are
     * checked right after the field they mirror, which has already cleared the message if it
     * passed, so their passing leaves a message set by that field in place.
     */
    override fun onValidationSucceeded(fieldName: String) {
        when (fieldName) {
            "loginId" -> signUpState.loginIdErrorMessage.set(null)

            "password" -> signUpState.passwordErrorMessage.set(null)
            "passwordConfirm" -> signUpState.passwordConfirmErrorMessage.set(null)

            "agreementCheck" -> signUpState.agreementCheckErrorMessage.set(null)
        }
    }

    /**
     * Builds the request from the form's current values, including signUpToken, so the token must
     * be set first, as onValidationAllSucceeded does.
     */
    fun sendToSignUpApi(form: SignUpForm) {
        val observable = SignUpApiManager().getSignUpObservable(
                form.loginId,
                form.password,
                form.passwordConfirm,
                form.agreementCheck,
                form.signUpToken
        )

        // The call runs on an IO thread, while every callback runs on the main thread, where the
        // ObservableField updates and listener calls are made.
        val subscription = observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        object : Observer<SignUpResponse> {
                            override fun onCompleted() {

                            }

                            // Any error from the observable logs its message if there is one,
                            // hides progress and leaves the error fields unchanged.
                            override fun onError(e: Throwable?) {
                                e?.let {
                                    KntrLog.d("SignUpViewModel onError : " + it.message)
                                }
                                signUpState.shouldShowProgress.set(false)
                                listener.onError()
                            }

                            override fun onNext(result: SignUpResponse?) {
                                // A null result is ignored, so progress stays shown in that case.
                                result?.let {
                                    if (it.responseCode == ApiResponse.OK) {
                                        // サインアップに成功したとき
                                        User.signUp(it.contents.native_token)
                                        listener.shouldStartActivity()
                                    } else {
                                        // サインアップにエラーが発生したとき
                                        signUpState.shouldShowProgress.set(false)
                                        // Each server error key is copied only when present, so
                                        // fields without a matching key keep any earlier message.
                                        // "validation" and "login_id" both target the login ID
                                        // message; when both arrive, login_id wins because it is
                                        // set second. "gateway" is shown under the password field.
                                        it.contents.errors.let {
                                            it["validation"]?.let {
                                                signUpState.loginIdErrorMessage.set(it)
                                            }
                                            it["login_id"]?.let {
                                                signUpState.loginIdErrorMessage.set(it)
                                            }
                                            it["gateway"]?.let {
                                                signUpState.passwordErrorMessage.set(it)
                                            }
                                            it["password_confirm"]?.let {
                                                signUpState.passwordConfirmErrorMessage.set(it)
                                            }
                                            it["agreement"]?.let {
                                                signUpState.agreementCheckErrorMessage.set(it)
                                            }
                                        }
                                    }
                                }
                            }
                        }
                )

        // In RxJava 1 a composite that has already been unsubscribed unsubscribes any new
        // subscription at once, so a request made after unsubscribe() never delivers.
        subscriptions.add(subscription)
    }

    /**
     * ViewModelが保持するSignUpStateのオブジェクトです。
     *
     */
    class SignUpState {
        /**
         * All flags start false and all messages start null, which is the cleared state used
         * throughout this class.
         */
        val shouldShowProgress = ObservableBoolean()
        val agreementChecked = ObservableBoolean()

        val loginIdErrorMessage = ObservableField<String?>()
        val passwordErrorMessage = ObservableField<String?>()
        val passwordConfirmErrorMessage = ObservableField<String?>()
        val agreementCheckErrorMessage = ObservableField<String?>()

        init {
            shouldShowProgress.set(false)
            agreementChecked.set(false)
            loginIdErrorMessage.set(null)
            passwordErrorMessage.set(null)
            passwordConfirmErrorMessage.set(null)
            agreementCheckErrorMessage.set(null)
        }
    }

    /**
     * Both callbacks are made on the main thread: shouldStartActivity after a successful sign-up
     * has been stored, onError after the request itself fails.
     */
    interface SignUpViewModelListener {
        fun shouldStartActivity()
        fun onError()
    }

    fun unsubscribe() {
        KntrLog.d("SignUpViewModel : unsubscribing...")
        subscriptions.unsubscribe()
    }

    /**
     * Live check for a single field. It neither compares the passwords nor sends anything itself.
     */
    fun validateLoginId(loginId: String) {
        form.loginId = loginId
        validator.validate(form, "loginId")
    }

    /**
     * The original is set and validated before its mirror; the message-clearing order described at
     * onValidationSucceeded relies on this.
     */
    fun validatePassword(password: String) {
        form.password = password
        validator.validate(form, "password")
        form.password_2 = password
        validator.validate(form, "password_2")
    }

    fun validatePasswordConfirm(passwordConfirm: String) {
        form.passwordConfirm = passwordConfirm
        validator.validate(form, "passwordConfirm")
        form.passwordConfirm_2 = passwordConfirm
        validator.validate(form, "passwordConfirm_2")
    }

    /**
     * The callbacks and validate calls match these property names as strings, so renaming a
     * property also means updating those literals.
     */
    class SignUpForm {
        // フォームの各項目に関するバリデータを定義します。

        @NotEmpty(
                messageResId = R.string.error_users_signup_loginid_empty,
                sequence = 1
        )
        /**
         * For example "abc" passes NotEmpty but fails here with the length message, and a
         * 16-character ID fails the same way.
         */
        @Length(
                min = 4,
                max = 15,
                messageResId = R.string.error_users_signup_loginid_length,
                sequence = 2
        )
        /**
         * The first character must be a letter or digit, so an ID such as "_abc" fails with the
         * pattern message.
         */
        @Pattern(
                regex = "^[a-zA-Z0-9][a-zA-Z0-9_]*",
                messageResId = R.string.error_users_signup_loginid_pattern,
                sequence = 3
        )
        var loginId = ""

        @NotEmpty(
                messageResId = R.string.error_users_signup_password_empty,
                sequence = 1
        )
        @Length(
                min = 4,
                max = 20,
                messageResId = R.string.error_users_signup_password_length,
                sequence = 2
        )
        @Pattern(
                regex = "[0-9a-zA-Z].*",
                messageResId = R.string.error_users_signup_password_pattern,
                sequence = 3
        )
        var password = ""

        /**
         * The lookahead rejects any letter or digit repeated four or more times in a row, and the
         * body admits only letters and digits. "aaab12" passes, while "aaaa12" and "ab_12" both
         * fail with the successive-character message.
         */
        @Pattern(
                regex = "^(?!.*([0-9a-zA-Z])\\1{3})[0-9a-zA-Z]+$",
                messageResId = R.string.error_users_signup_password_successive,
                sequence = 4
        )
        var password_2 = ""

        @NotEmpty(
                messageResId = R.string.error_users_signup_password_empty,
                sequence = 1
        )
        @Length(
                min = 4,
                max = 20,
                messageResId = R.string.error_users_signup_password_length,
                sequence = 2
        )
        @Pattern(
                regex = "[0-9a-zA-Z].*",
                messageResId = R.string.error_users_signup_password_pattern,
                sequence = 3
        )
        var passwordConfirm = ""

        /**
         * Same rule as password_2, applied to the confirmation value.
         */
        @Pattern(
                regex = "^(?!.*([0-9a-zA-Z])\\1{3})[0-9a-zA-Z]+$",
                messageResId = R.string.error_users_signup_password_successive,
                sequence = 4
        )
        var passwordConfirm_2 = ""

        /**
         * Fails unless the agreement box is ticked.
         */
        @Checked(
                value = true,
                messageResId = R.string.error_users_signup_agreement_not_checked,
                sequence = 1
        )
        var agreementCheck = false

        /**
         * Written only by onValidationAllSucceeded and read by sendToSignUpApi.
         */
        var signUpToken = ""
    }
}
