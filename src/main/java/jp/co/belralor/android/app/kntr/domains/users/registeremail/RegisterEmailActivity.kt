/*
 * Shows the register-email screen and passes user actions to RegisterEmailViewModel. The view
 * model reports back through two callbacks: shouldStartActivity opens BrowseActivity, and onError
 * shows a server-error snackbar. Progress and field errors reach the layout through the bound
 * RegisterEmailState, not through direct calls. Pending requests are cleared when the activity is
 * destroyed.
 */
package jp.co.belralor.android.app.kntr.domains.users.registeremail

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.ScrollView

import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil

import jp.co.belralor.android.app.kntr.R
import jp.co.belralor.android.app.kntr.databinding.ActivityRegisterEmailBinding
import jp.co.belralor.android.app.kntr.domains.users.registeremail.handlers.getEmailEditTextOnFocusChangeListener
import jp.co.belralor.android.app.kntr.domains.users.registeremail.handlers.getRegisterButtonOnClickListener
import jp.co.belralor.android.app.kntr.domains.users.registeremail.handlers.getSkipButtonOnClickListener
import jp.co.belralor.android.app.kntr.domains.web.browse.BrowseActivity
import jp.co.belralor.android.app.kntr.extensions.showSnackbar

/**
 * The view model is created during construction with this activity as its listener. Its callbacks
 * can therefore arrive at any point until onDestroy clears its subscriptions.
 */
class RegisterEmailActivity : AppCompatActivity(), RegisterEmailViewModel.RegisterEmailViewModelListener {

    // --------------------------------------------------------------------------------
    // Common
    // --------------------------------------------------------------------------------

    // ViewModel
    val viewModel  = RegisterEmailViewModel(this)

    // DataBinding
    val binding: ActivityRegisterEmailBinding by lazy {
        // Inflating the layout here also makes it the activity's content. Because this is lazy,
        // the content is set on the first access to binding, which happens in initBinding.
        DataBindingUtil.setContentView<ActivityRegisterEmailBinding>(this, R.layout.activity_register_email)
    }

    // --------------------------------------------------------------------------------
    // Views
    // --------------------------------------------------------------------------------

    val emailFormWrapper:  ScrollView    by lazy { findViewById<ScrollView>(R.id.activity_email_scrollview_formwrapper) }
    /**
     * All the lazy view lookups depend on the content view set through binding, so none of them
     * may be read before initBinding has run.
     */
    val progressBar:       ProgressBar   by lazy { findViewById<ProgressBar>(R.id.activity_email_progressbar_registering) }
    val emailEditText:     EditText      by lazy { findViewById<EditText>(R.id.activity_email_edittext_email) }
    val registerButton:    Button        by lazy { findViewById<Button>(R.id.activity_email_button_register) }
    val skipButton:        Button        by lazy { findViewById<Button>(R.id.activity_email_button_skip) }

    // --------------------------------------------------------------------------------
    // Initializer
    // --------------------------------------------------------------------------------

    private fun initBinding() {

        // binding ViewModel
        binding.registeremailstate = viewModel.registerEmailState

    }

    /**
     * These handlers come from extension functions in the handlers package, so the activity itself
     * holds no click or focus logic.
     */
    private fun initView() {

        // onFocusChangeListener
        emailEditText.onFocusChangeListener = getEmailEditTextOnFocusChangeListener()

        // button
        skipButton.setOnClickListener(getSkipButtonOnClickListener())
        registerButton.setOnClickListener(getRegisterButtonOnClickListener())

    }

    // --------------------------------------------------------------------------------
    // Overrides
    // --------------------------------------------------------------------------------

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // initBinding must come before initView: the first sets the content view, and only then
        // can the lazy findViewById calls in initView resolve their views.
        initBinding()
        initView()
    }

    override fun onDestroy() {
        super.onDestroy()

        // Clears any register request still in flight, so its callbacks do not reach this activity
        // after it is destroyed.
        viewModel.unsubscribe()
    }

    /**
     * The snackbar is anchored to the scroll view that wraps the form.
     */
    override fun onError() {

        // Show snackbar alert
        showSnackbar(emailFormWrapper, R.string.alert_server_error)

    }

    override fun shouldStartActivity() {

        // Navigation is posted to the UI thread, so this callback works whichever thread calls it.
        runOnUiThread {
            val intent = Intent(this@RegisterEmailActivity, BrowseActivity::class.java)
            // If BrowseActivity is already in the task, CLEAR_TOP removes the activities above it
            // instead of stacking another one. finish() then removes this screen.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            startActivity(intent)
            this@RegisterEmailActivity.finish()
        }

    }
}
