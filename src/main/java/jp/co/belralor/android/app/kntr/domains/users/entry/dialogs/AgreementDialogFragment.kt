/*
 * Shows a sign-up agreement dialog, built once from an inflated layout, whose web view loads the
 * URL passed in the fragment arguments. The host activity must implement the listener, and it
 * hears only of the agree button. The terms button swaps the text block for the web view. The web
 * view's page events come back to this fragment, which hides the progress bar and stops pages
 * outside the initial URL.
 */
package jp.co.belralor.android.app.kntr.domains.users.entry.dialogs

import android.app.Dialog
import android.content.Context
import android.net.http.SslError
import android.os.Bundle
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebView
import android.widget.Button
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import jp.co.belralor.android.app.kntr.R
import jp.co.belralor.android.app.kntr.domains.web.browse.views.KntrWebView
import jp.co.belralor.android.app.kntr.traditional.lib.KntrLog

class AgreementDialogFragment : DialogFragment(), KntrWebView.Callback {
  private var listener: OnFragmentInteractionListener? = null

  interface OnFragmentInteractionListener {
    fun onClickAgreeButton()
  }

  private var agreementDialog: Dialog? = null
  private var initialUrl: String? = null

  /**
   * Every view property is looked up in this one root, inflated on first access, so each lookup
   * runs once and later reads return the same view.
   */
  val root by lazy { View.inflate(activity, R.layout.fragment_entry_agreement, null) }
  val termsButton by lazy { root.findViewById<Button>(R.id.fragment_entry_button_show_terms) }
  val movableLayout by lazy { root.findViewById<RelativeLayout>(R.id.fragment_entry_textview_movable) }
  val textLayout by lazy { root.findViewById<RelativeLayout>(R.id.fragment_entry_layout_texts) }
  val webViewLayout by lazy { root.findViewById<RelativeLayout>(R.id.fragment_entry_layout_webview) }
  val agreeButton by lazy { root.findViewById<Button>(R.id.fragment_entry_button_agree) }
  val disagreeButton by lazy { root.findViewById<Button>(R.id.fragment_entry_button_disagree) }
  val webView by lazy { root.findViewById<KntrWebView>(R.id.fragment_entry_webview) }
  val loader by lazy { root.findViewById<ProgressBar>(R.id.fragment_entry_progressbar_webview) }

  override fun onAttach(context: Context) {
    super.onAttach(context)

    if (context is OnFragmentInteractionListener) {
      listener = context
    } else {
      throw RuntimeException("$context must implement OnFragmentInteractionListener")
    }
  }

  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
    // Later calls reuse the built dialog until onDestroy clears it.
    if (agreementDialog != null) {
      return agreementDialog!!
    }

    // Empty when the key is missing; null only when no arguments were set.
    initialUrl = arguments?.getString(initialUrlKey, "")

    with(webView) {
      // Inside with, listener resolves to the web view's property, so this registers the fragment
      // as its callback, not the host listener.
      listener = this@AgreementDialogFragment
      initialUrl?.let { loadUrl(it) }
    }

    disagreeButton.setOnClickListener {
      dismiss()
    }

    agreeButton.setOnClickListener {
      dismiss()
      listener?.onClickAgreeButton()
    }

    termsButton.setOnClickListener {
      textLayout.visibility = View.INVISIBLE
      // Gives the movable area the web view container's height, then lays out the root again
      // before revealing the web view.
      movableLayout.layoutParams.height = webViewLayout.layoutParams.height
      root.requestLayout()
      webViewLayout.visibility = View.VISIBLE
    }

    // Throws if the fragment has no activity.
    val builder = AlertDialog.Builder(activity!!)
    builder.setView(root)
    agreementDialog = builder.create()?.apply {
      setCanceledOnTouchOutside(false)
      window?.setBackgroundDrawableResource(R.drawable.agreement_dialog)
    }
    return agreementDialog!!
  }

  override fun onDestroy() {
    super.onDestroy()

    agreementDialog = null
  }

  override fun onProgressChanged(view: WebView?, newProgress: Int) {

  }

  override fun onPageStarted(view: WebView?, url: String?) {
    url ?: return

    // Example: with the terms page as the initial URL, a link to any other page is stopped as it
    // starts, so the view stays on that prefix.
    if (url.startsWith(initialUrl.orEmpty()) != true) {
      view?.stopLoading()
    }
  }

  override fun onPageError(view: WebView?, url: String?, errorCode: Int) {

  }

  override fun onPageFinished(view: WebView?, url: String?) {
    loader.visibility = View.GONE
  }

  override fun onPageSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
    // The error is only logged, with a stack trace.
    KntrLog.printStackTrace(Throwable("onPageSslError $error"))
  }

  override fun canGoBack() = true

  override fun willGoBack() {
  }

  override fun shouldOverrideUrlLoading(view: WebView?, url: String?) = false

  override fun beforeLoadUrl(url: String?) {
  }

  companion object {
    private const val initialUrlKey = "initialUrl"

    /**
     * The URL goes in the arguments bundle so the framework can restore it when it recreates the
     * fragment.
     */
    fun newInstance(_initialUrl: String) =
        AgreementDialogFragment().apply {
          arguments = Bundle().apply { putString(initialUrlKey, _initialUrl) }
        }
  }
}
