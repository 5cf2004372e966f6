/*
 * Runs the sign-up screen. It wires the form's fields and buttons to listener factories from the
 * handlers package, and binds the view model's sign-up state into the layout. The view model
 * receives this activity as its SignUpViewModelListener, and the callbacks defined here show a
 * server-error snackbar or move on to email registration. Views are looked up on each access
 * rather than cached. onCreate must bind before initView attaches listeners, and onDestroy
 * unsubscribes the view model.
 */
package jp.co.belralor.android.app.kntr.domains.users.signup

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.ScrollView
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import jp.co.belralor.android.app.kntr.R
import jp.co.belralor.android.app.kntr.databinding.ActivitySignupBinding
import jp.co.belralor.android.app.kntr.domains.users.registeremail.RegisterEmailActivity
import jp.co.belralor.android.app.kntr.domains.users.signup.handlers.getAgreementButtonOnChanged
import jp.co.belralor.android.app.kntr.domains.users.signup.handlers.getLoginButtonOnClickListener
import jp.co.belralor.android.app.kntr.domains.users.signup.handlers.getLoginIdEditTextOnFocusChangedListener
import jp.co.belralor.android.app.kntr.domains.users.signup.handlers.getPasswordConfirmEditTextOnFocusChangedListener
import jp.co.belralor.android.app.kntr.domains.users.signup.handlers.getPasswordEditTextOnFocusChangedListener
import jp.co.belralor.android.app.kntr.domains.users.signup.handlers.getPrivacyPolicyButtonOnClickListener
import jp.co.belralor.android.app.kntr.domains.users.signup.handlers.getSignUpButtonOnClickListener
import jp.co.belralor.android.app.kntr.domains.users.signup.handlers.getTermsOfUseButtonOnClickListener
import jp.co.belralor.android.app.kntr.domains.users.webview.WebViewActivity
import jp.co.belralor.android.app.kntr.domains.users.webview.WebViewViewModel
import jp.co.belralor.android.app.kntr.extensions.showSnackbar

class SignUpActivity : AppCompatActivity(),
        SignUpViewModel.SignUpViewModelListener {

    /**
     * Created together with the activity and given this instance, which implements the listener
     * interface whose callbacks appear below.
     */
    val viewModel = SignUpViewModel(this)

    /**
     * Inflated on first access. initBinding forces that during onCreate, and DataBindingUtil also
     * makes this layout the content view.
     */
    val binding: ActivitySignupBinding by lazy {
        DataBindingUtil.setContentView<ActivitySignupBinding>(this, R.layout.activity_signup)
    }

    /**
     * Each of these getters calls findViewById on every read, so it always returns the matching
     * view in whatever content view is current at that moment.
     */
    val progressView: ProgressBar
        get() = findViewById(R.id.activity_signup_progressbar_progress)

    val signUpFormWrapper: ScrollView
        get() = findViewById(R.id.activity_signup_scrollview_formwrapper)

    val loginIdEditText: EditText
        get() = findViewById(R.id.activity_signup_edittext_loginid)

    val passwordEditText: EditText
        get() = findViewById(R.id.activity_signup_edittext_password)

    val passwordConfirmEditText: EditText
        get() = findViewById(R.id.activity_signup_edittext_passwordconfirm)

    val agreementCheckBox: CheckBox
        get() = findViewById(R.id.activity_signup_checkbox_agreement)

    val signUpButton: Button
        get() = findViewById(R.id.activity_signup_button_signup)

    val loginButton: Button
        get() = findViewById(R.id.activity_signup_button_login)

    val termsOfUseButton: Button
        get() = findViewById(R.id.activity_signup_button_browsetermofuse)

    val privacyPolicyButton: Button
        get() = findViewById(R.id.activity_signup_button_browseprivacypolicy)

    // 画面全体のDataBindingを初期化します。
    private fun initBinding() =
            binding.also {
                // Gives the layout's binding expressions the view model's sign-up state object.
                it.signupstate = viewModel.signUpState
            }

    // 画面を初期化します。
    private fun initView() =
            also {
                // 各種入力型の初期化
                loginIdEditText.onFocusChangeListener = getLoginIdEditTextOnFocusChangedListener()
                passwordEditText.onFocusChangeListener = getPasswordEditTextOnFocusChangedListener()
                passwordConfirmEditText.onFocusChangeListener = getPasswordConfirmEditTextOnFocusChangedListener()
                // The agreement checkbox reports check changes rather than focus changes like the
                // text fields above.
                agreementCheckBox.setOnCheckedChangeListener(getAgreementButtonOnChanged())

                // ボタンの初期化
                signUpButton.setOnClickListener(getSignUpButtonOnClickListener())
                loginButton.setOnClickListener(getLoginButtonOnClickListener())
                termsOfUseButton.setOnClickListener(getTermsOfUseButtonOnClickListener())
                privacyPolicyButton.setOnClickListener(getPrivacyPolicyButtonOnClickListener())
            }

    // --------------------------------------------------------------------------------------
    // MARK: Initializing
    // --------------------------------------------------------------------------------------

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_signup)
        // Reading binding here runs its lazy initializer. The layout is then tied to the binding
        // before any listener is attached.
        initBinding()
        // Must follow initBinding so that the getters resolve views inside the bound content view.
        initView()
    }

    // --------------------------------------------------------------------------------------
    // MARK: Releasing
    // --------------------------------------------------------------------------------------

    override fun onDestroy() {
        super.onDestroy()
        // Unsubscribes the view model, which holds a reference to this activity, once the screen
        // is destroyed.
        viewModel.unsubscribe()
    }

    // --------------------------------------------------------------------------------------
    // MARK: SignUpViewModelListener
    // --------------------------------------------------------------------------------------

    override fun onError() {
        // The snackbar is anchored on the form wrapper and shows the generic server-error message.
        showSnackbar(signUpFormWrapper, R.string.alert_server_error)
    }


    override fun shouldStartActivity() {
        // Navigation is posted to the UI thread, so this callback works whichever thread the view
        // model calls it from.
        runOnUiThread {
            // メールアドレス登録画面に遷移します。
            val intent = Intent(this@SignUpActivity, RegisterEmailActivity::class.java)
            // CLEAR_TOP plus finish below means the sign-up screen is not left on the back stack
            // after moving on.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            startActivity(intent)
            finish()
        }
    }

    fun startSimpleWebViewActivity(url: String) {
        val intent = Intent(applicationContext, WebViewActivity::class.java)
        // The URL travels as an Intent extra under the key that WebViewViewModel declares.
        intent.putExtra(WebViewViewModel.KEY_URL, url)

        // Launched for a result with request code 1.
        startActivityForResult(intent, 1)
    }
}
