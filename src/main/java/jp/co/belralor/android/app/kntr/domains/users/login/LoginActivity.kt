/*
 * Runs the login screen. It inflates the layout through data binding, binds the view model's
 * LoginState to it, and attaches listeners from the handlers package to the form's inputs and
 * buttons. It also acts as the view model's listener, so API results come back here as either a
 * server-error snackbar or a switch to BrowseActivity. Pressing back returns to EntryActivity
 * instead. The view model's pending request is cancelled in onDestroy.
 */
package jp.co.belralor.android.app.kntr.domains.users.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil

import jp.co.belralor.android.app.kntr.R
import jp.co.belralor.android.app.kntr.databinding.ActivityLoginBinding
import jp.co.belralor.android.app.kntr.domains.users.entry.EntryActivity
import jp.co.belralor.android.app.kntr.domains.users.login.handlers.getFaqButtonOnClickListener
import jp.co.belralor.android.app.kntr.domains.users.login.handlers.getForgetButtonOnClickListener
import jp.co.belralor.android.app.kntr.domains.users.login.handlers.getInquiryButtonOnClickListener
import jp.co.belralor.android.app.kntr.domains.users.login.handlers.getLoginButtonOnClickListener
import jp.co.belralor.android.app.kntr.domains.users.login.handlers.getLoginIdEditTextOnFocusChangedListener
import jp.co.belralor.android.app.kntr.domains.users.login.handlers.getPasswordEditTextOnEditorActionListener
import jp.co.belralor.android.app.kntr.domains.users.login.handlers.getPasswordEditTextOnFocusChangedListener
import jp.co.belralor.android.app.kntr.domains.users.login.handlers.getSignUpButtonOnClickListener
import jp.co.belralor.android.app.kntr.domains.web.browse.BrowseActivity
import jp.co.belralor.android.app.kntr.extensions.showSnackbar

class LoginActivity : AppCompatActivity(),
    LoginViewModel.LoginViewModelListener {
    /**
     * Created during construction with this activity as its listener, so the view model exists
     * before onCreate and reports login results back through onError and shouldStartActivity.
     */
    val viewModel = LoginViewModel(this)

    /**
     * The first access calls setContentView, so the layout is attached only when this property is
     * first read.
     */
    val binding: ActivityLoginBinding by lazy {
        DataBindingUtil.setContentView<ActivityLoginBinding>(
            this, R.layout.activity_login)
    }

    /**
     * Each of these getters runs findViewById again on every access instead of caching the view,
     * and each finds nothing until the binding has set the content view.
     */
    val formWrapper: LinearLayout
        get() = findViewById(R.id.activity_login_layout_form)
    val loginIdEditText: EditText
        get() = findViewById(R.id.activity_login_edittext_loginid)
    val passwordEditText: EditText
        get() = findViewById(R.id.activity_login_edittext_password)
    val loginButton: Button
        get() = findViewById(R.id.activity_login_button_login)
    val signUpButton: ImageButton
        get() = findViewById(R.id.activity_login_button_signup)
    val forgetButton: Button
        get() = findViewById(R.id.activity_login_button_forget)
    val faqButton: Button
        get() = findViewById(R.id.activity_login_button_faq)
    val inquiryButton: Button
        get() = findViewById(R.id.activity_login_button_inquiry)

    private fun initBinding() {
        binding.loginstate = viewModel.loginState
    }

    private fun initView() {
        loginIdEditText.onFocusChangeListener = getLoginIdEditTextOnFocusChangedListener()
        passwordEditText.onFocusChangeListener = getPasswordEditTextOnFocusChangedListener()
        passwordEditText.setOnEditorActionListener(getPasswordEditTextOnEditorActionListener())
        loginButton.setOnClickListener(getLoginButtonOnClickListener())
        signUpButton.setOnClickListener(getSignUpButtonOnClickListener())
        forgetButton.setOnClickListener(getForgetButtonOnClickListener())
        faqButton.setOnClickListener(getFaqButtonOnClickListener())
        inquiryButton.setOnClickListener(getInquiryButtonOnClickListener())
    }

    override fun onBackPressed() {
        val intent = Intent(applicationContext, EntryActivity::class.java)
        // CLEAR_TOP removes the activities above an existing EntryActivity in the task, and finish
        // closes this screen in case it was not among them.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        startActivity(intent)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // initBinding must run before initView, because reading the lazy binding is what sets the
        // layout that initView's view getters look up.
        initBinding()
        initView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the view model's pending login request so that its callbacks stop once this
        // activity is gone.
        viewModel.unsubscribe()
    }

    override fun onError() {
        // Hides the soft keyboard by using the form's window token, and then the server-error
        // snackbar is shown on the form.
        runOnUiThread {
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
            imm?.hideSoftInputFromWindow(formWrapper.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        }
        showSnackbar(formWrapper, R.string.alert_server_error)
    }

    override fun shouldStartActivity() {
        runOnUiThread {
            // CLEAR_TOP together with finish keeps the login screen off the back stack after a
            // successful login, so pressing back does not return here.
            val intent = Intent(this, BrowseActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            startActivity(intent)
            finish()
        }
    }
}
