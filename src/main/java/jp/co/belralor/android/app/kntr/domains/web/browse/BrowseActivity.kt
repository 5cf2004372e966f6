/*
 * Hosts the app's main web screen. It combines a KntrWebView with a JavaScript bridge, a footer of
 * native buttons and a full-screen preparing overlay. It also answers callbacks from the bridge,
 * the location dialogs, the version-up dialog and the reward-video SDK. On create it sends users
 * without a native token to EntryActivity; otherwise it wires the views and loads the URL from the
 * launch intent or its nextUrl extra. Native flows such as QR scanning, map-based kunitori and
 * report upload are started for a result, and their answers come back through onActivityResult,
 * usually as a URL loaded into the WebView. The preparing overlay and the viewModel flags
 * isPlayingVideo, isShowingSimpleKntrFragment and isShowingUpdateDialogFragment are state that
 * these flows set and clear.
 */
package jp.co.belralor.android.app.kntr.domains.web.browse

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.location.Location
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.drawerlayout.widget.DrawerLayout
import com.google.zxing.integration.android.IntentIntegrator
import java.net.MalformedURLException
import java.net.URL
import java.util.concurrent.TimeUnit
import jp.co.belralor.android.app.kntr.R
import jp.co.belralor.android.app.kntr.databinding.ActivityBrowseBinding
import jp.co.belralor.android.app.kntr.domains.boundarymap.BoundaryMapActivity
import jp.co.belralor.android.app.kntr.domains.offline.OfflineActivity
import jp.co.belralor.android.app.kntr.domains.offline.dialogs.OfflineHelpFragment
import jp.co.belralor.android.app.kntr.domains.reports.upload.ReportUploadActivity
import jp.co.belralor.android.app.kntr.domains.users.entry.EntryActivity
import jp.co.belralor.android.app.kntr.domains.users.entry.EntryViewModel
import jp.co.belralor.android.app.kntr.domains.web.browse.dialogs.GettingLocationFragment
import jp.co.belralor.android.app.kntr.domains.web.browse.dialogs.SimpleKunitoriFragment
import jp.co.belralor.android.app.kntr.domains.web.browse.dialogs.VersionUpFragment
import jp.co.belralor.android.app.kntr.domains.web.browse.handlers.getImplicitIntentUrl
import jp.co.belralor.android.app.kntr.domains.web.browse.handlers.checkAppVersion
import jp.co.belralor.android.app.kntr.domains.web.browse.handlers.getHomeOnClickListener
import jp.co.belralor.android.app.kntr.domains.web.browse.handlers.getKntrButtonListener
import jp.co.belralor.android.app.kntr.domains.web.browse.handlers.getKntrWebViewEventListener
import jp.co.belralor.android.app.kntr.domains.web.browse.handlers.getMenuOnClickListener
import jp.co.belralor.android.app.kntr.domains.web.browse.handlers.getSettingsButtonOnClickListener
import jp.co.belralor.android.app.kntr.domains.web.browse.handlers.loadPage
import jp.co.belralor.android.app.kntr.domains.web.browse.views.FinishAppDialogFragment
import jp.co.belralor.android.app.kntr.domains.web.browse.views.KntrButton
import jp.co.belralor.android.app.kntr.domains.web.browse.views.KntrButtonFace
import jp.co.belralor.android.app.kntr.domains.web.browse.views.KntrButtonFrame
import jp.co.belralor.android.app.kntr.domains.web.browse.views.KntrLoadingOverlay
import jp.co.belralor.android.app.kntr.domains.web.browse.views.KntrPreparingOverlay
import jp.co.belralor.android.app.kntr.domains.web.browse.views.KntrWebJsInterface
import jp.co.belralor.android.app.kntr.domains.web.browse.views.KntrWebView
import jp.co.belralor.android.app.kntr.domains.web.qr.QrActivity
import jp.co.belralor.android.app.kntr.domains.web.tutorial.TutorialViewModel
import jp.co.belralor.android.app.kntr.extensions.addFragment
import jp.co.belralor.android.app.kntr.extensions.removeLatestFragment
import jp.co.belralor.android.app.kntr.extensions.requestLocationPermission
import jp.co.belralor.android.app.kntr.extensions.showSnackbar
import jp.co.belralor.android.app.kntr.extensions.shouldOpenInOtherApp
import jp.co.belralor.android.app.kntr.extensions.getBoundaryMapData
import jp.co.belralor.android.app.kntr.extensions.isBoundaryMap
import jp.co.belralor.android.app.kntr.sharedmodels.BoundaryMapSetting
import jp.co.belralor.android.app.kntr.sharedmodels.KntrEndPoint
import jp.co.belralor.android.app.kntr.sharedmodels.LocationSetting
import jp.co.belralor.android.app.kntr.sharedmodels.PreferenceStorage
import jp.co.belralor.android.app.kntr.sharedmodels.RxTimer
import jp.co.belralor.android.app.kntr.sharedmodels.Stats
import jp.co.belralor.android.app.kntr.sharedmodels.notification.PushNotification
import jp.co.belralor.android.app.kntr.traditional.KntrPurchase
import jp.co.belralor.android.app.kntr.traditional.lib.KntrLog
import jp.co.belralor.android.app.kntr.traditional.lib.KntrUtil
import jp.tjkapp.adfurikunsdk.moviereward.AdfurikunMovieError
import jp.tjkapp.adfurikunsdk.moviereward.AdfurikunMovieReward
import jp.tjkapp.adfurikunsdk.moviereward.AdfurikunMovieRewardListener
import jp.tjkapp.adfurikunsdk.moviereward.MovieRewardData
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.subscriptions.CompositeSubscription

class BrowseActivity : AppCompatActivity(),
        BrowseViewModel.ViewModelListener,
        KntrWebJsInterface.Callback,
        GettingLocationFragment.Callback,
        SimpleKunitoriFragment.Callback,
        VersionUpFragment.Callback,
        AdfurikunMovieRewardListener,
        KntrPreparingOverlay.Listener {

    override fun onShow(overlay: KntrPreparingOverlay) {
        // nop
    }
    /**
     * Called by the overlay once it has hidden. Detaching it here is why presentPreparingOverlay
     * checks the overlay's parent before adding it again.
     */
    override fun onHide(overlay: KntrPreparingOverlay) {
        drawer.removeView(preparingOverlay)
    }

    /**
     * The view model is given this activity as its listener, so view-model callbacks such as
     * reload and goBack land back here.
     */
    val viewModel = BrowseViewModel(this)
    val tutorialViewModel = TutorialViewModel()
    /**
     * Lazy, so the content view is set only on first access. onCreate reads binding before any
     * findViewById-based getter below, and never reads it on the login-redirect path.
     */
    val binding: ActivityBrowseBinding by lazy {
        DataBindingUtil.setContentView<ActivityBrowseBinding>(this, R.layout.activity_browse)
    }
    /**
     * These getters call findViewById on every access rather than caching, so they only work after
     * binding has set the content view.
     */
    val drawer: DrawerLayout get() = findViewById<DrawerLayout>(R.id.activity_browse_drawerlayout_wrapper)
    val loadingOverlay: KntrLoadingOverlay get() = findViewById<KntrLoadingOverlay>(R.id.activitybrowse_layout_menu_move)
    /**
     * Built once, then added to and removed from the drawer repeatedly by presentPreparingOverlay
     * and onHide.
     */
    val preparingOverlay: KntrPreparingOverlay by lazy {
        KntrPreparingOverlay(this).apply {
            listener = this@BrowseActivity
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }
    /**
     * Guards present and dismiss, so repeated calls neither add the overlay twice nor change the
     * drawer lock twice.
     */
    var preparing: Boolean = false

    val kntrFrame: KntrButtonFrame get() = findViewById<KntrButtonFrame>(R.id.frame_kntrbutton)
    val kntrButton: KntrButton get() = findViewById<KntrButton>(R.id.kntrbutton)
    val kntrButtonFace: KntrButtonFace get() = findViewById<KntrButtonFace>(R.id.kntrbuttonface)
    val backButton: ImageButton get() = findViewById<ImageButton>(R.id.back_button)
    val homeButton: ImageButton get() = findViewById<ImageButton>(R.id.home_button)
    val settingButton: ImageButton get() = findViewById<ImageButton>(R.id.setting_button)
    val menuButton: ImageButton get() = findViewById<ImageButton>(R.id.menu_button)
    val kntrFooter: LinearLayout get() = findViewById<LinearLayout>(R.id.kntrTabbar)
    val webView: KntrWebView get() = findViewById<KntrWebView>(R.id.activity_browse_kntrwebview_webview)

    override fun reload() {
        webView.reload()
    }

    /**
     * On first access this appends a full-size FrameLayout as the last child of the content view,
     * so it draws above everything already there.
     */
    val tutorialViewWrapper: FrameLayout by lazy {
        findViewById<ViewGroup>(android.R.id.content).run {
            FrameLayout(this@BrowseActivity).apply {
                layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
                this@run.addView(this, this@run.childCount)
            }
        }
    }

    /**
     * Computed once from the launch intent when onCreate first reads it. Later intents go through
     * onNewIntent and leave this value unchanged.
     */
    val openUrl by lazy {
        getImplicitIntentUrl(intent)
    }

    /**
     * 動画広告管理クラス
     */
    val rewardMovie by lazy {
        AdfurikunMovieReward("YOUR_ADFURIKUN_APP_ID", this)
    }

    /**
     * 動画広告終了後に読み込むURLまたはJavaScript
     */
    var rewardMovieCallBack: String? = null

    /**
     * 動画広告の準備待ち。画面の破棄で止める
     */
    private val adWaits = CompositeSubscription()

    /**
     * 動画広告を再生してJSを呼び出す
     * @param callBackJs: 再生完了後に呼び出すJavaScript
     */
    override fun playMovieAndCallJs(callBackJs: String?) {
        KntrLog.d("rewardMovie : playMovieAndCallJs (callBackJs $callBackJs)")
        // Requests that arrive while a video is being waited for or played are dropped. The flag
        // is cleared only in finishAd.
        if (viewModel.isPlayingVideo) return
        // The script is wrapped as a javascript: URL so finishAd can pass it to webView.loadUrl
        // just like a plain URL callback.
        rewardMovieCallBack = "javascript:$callBackJs"
        playMovie()
    }

    /**
     * 動画広告を再生してURLを呼び出す
     * @param callBackUrl: 再生完了後に呼び出すURL
     */
    override fun playMovieAndLoadUrl(callBackUrl: String?) {
        KntrLog.d("rewardMovie : playMovieAndLoadUrl (callBackUrl $callBackUrl)")
        if (viewModel.isPlayingVideo) return
        rewardMovieCallBack = callBackUrl
        playMovie()
    }

    /**
     * キャッシュ準備完了後、動画再生
     */
    fun playMovie() {
        // プリロード
        rewardMovie.load()
        // Set before polling starts, so bridge calls made during the wait are ignored.
        viewModel.isPlayingVideo = true
        presentPreparingOverlay(true)

        // A child composite lets the poll cancel only itself, while adWaits still tracks it for
        // onDestroy. Once adWaits has been unsubscribed, any child added to it is unsubscribed at
        // once.
        val waitingMovie = CompositeSubscription()
        adWaits.add(waitingMovie)
        // Ticks immediately and then every second on the main thread. Tick 0 plays at once if the
        // ad is already prepared. If it never becomes prepared, the tick with value 20, about
        // twenty seconds in, gives up through finishAd.
        waitingMovie.add(Observable.interval(0L, 1L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { sec ->
                    KntrLog.d("動画再生待ち... $sec")
                    if (sec >= 20) {
                        waitingMovie.unsubscribe()
                        finishAd()
                    } else if (rewardMovie.isPrepared) {
                        waitingMovie.unsubscribe()
                        // Playback ends through onAdClose or onFailedPlaying, and both call
                        // finishAd.
                        rewardMovie.play()
                    }
                })
    }

    /**
     * 動画広告再生完了後の処理
     */
    fun finishAd() {
        // Reached from the timeout, ad close, play failure and prepare failure alike. In each case
        // it resets the flag, hides the overlay and still loads the callback.
        viewModel.isPlayingVideo = false
        dismissPreparingOverlay()
        // rewardMovieCallBack is not cleared here; the next playMovieAndCallJs or
        // playMovieAndLoadUrl overwrites it before playing.
        rewardMovieCallBack?.let {
            webView.loadUrl(it)
        }
        // Portrait is forced after every ad, whatever orientation the ad used.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered first, so SDK callbacks reach this activity before any playback can be
        // requested.
        rewardMovie.setAdfurikunMovieRewardListener(this)

        if (viewModel.shouldStartLoginActivity()) {
            /**
             * ネイティブトークンが無いので未ログイン状態
             * ログイン画面に遷移する
             */
            KntrLog.d("main oncreate : no native token. $openUrl")
            // openUrl is handed to the entry screen so the opened link is not lost. The return
            // skips all view setup, so binding is never created on this path.
            startEntryActivity(openUrl)
            return
        }

        // Reading binding here sets the content view, which every view getter used below depends
        // on.
        binding.buttonState = viewModel.kntrButtonState
        binding.footerState = viewModel.kntrFooterState

        PushNotification.init()
        viewModel.setDomainList()

        /**
         * WebView設定
         */
        val screenInfo = KntrWebJsInterface.ScreenInfo()

        webView.apply {
            // The same ScreenInfo object is shared with the bridge and filled in by the layout
            // listener below, so the page reads the latest measured size.
            addJavascriptInterface(KntrWebJsInterface(this@BrowseActivity, this@BrowseActivity, screenInfo), KntrWebJsInterface.NAME)
            listener = this@BrowseActivity.getKntrWebViewEventListener()
            // Runs after every layout pass and is never removed. For example, a 1920-pixel-high
            // display with a 150-pixel footer reports 1770 as the visible height.
            viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    val screenHeight = this@BrowseActivity.resources.displayMetrics.heightPixels
                    val screenWidth = this@BrowseActivity.resources.displayMetrics.widthPixels

                    this@BrowseActivity.findViewById<View>(android.R.id.content)?.let { parent ->
                        val parentHeight = parent.height
                        kntrFrame.visibility = View.VISIBLE
                        screenInfo.webViewVisibleHeight = screenHeight - kntrFooter.height
                        screenInfo.webViewVisibleWidth = screenWidth
                    }
                }
            })
        }

        kntrButton.buttonFace = kntrButtonFace
        kntrButton.listener = getKntrButtonListener()
        backButton.setOnClickListener { onBackPressed() }
        homeButton.setOnClickListener(getHomeOnClickListener())
        settingButton.setOnClickListener(getSettingsButtonOnClickListener())
        menuButton.setOnClickListener(getMenuOnClickListener())

        // The nextUrl extra is used only when the launch intent yields no URL of its own.
        // Otherwise loadPage receives openUrl, which may be null.
        if (openUrl == null && intent.getStringExtra("nextUrl") != null) {
            loadPage(intent.getStringExtra("nextUrl"))
            return
        }

        loadPage(openUrl)
    }

    /**
     * 既にインスタンスがある場合にこの関数を通る
     */
    override fun onNewIntent(intent: Intent) {
        // Only a URL extracted from the new intent triggers a load; an intent without one leaves
        // the current page as it is.
        getImplicitIntentUrl(intent)?.let {
            loadPage(it)
        }

        super.onNewIntent(intent)
    }

    override fun onStart() {
        super.onStart()
        rewardMovie.onStart()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the screen, so simple mode and the version check are refreshed
        // after any child activity or app switch.
        viewModel.refreshSimpleMode()
        checkAppVersion()
        rewardMovie.onResume()
    }

    override fun onPause() {
        // Dialog fragments are removed when the screen is left, together with their flags, so the
        // flags and the back stack stay in step. The simple kunitori session is exited rather than
        // resumed.
        if (viewModel.isShowingUpdateDialogFragment) {
            viewModel.isShowingUpdateDialogFragment = false
            removeLatestFragment()
        }
        if (viewModel.isShowingSimpleKntrFragment) {
            viewModel.exitKunitori()
            removeLatestFragment()
        }
        rewardMovie.onPause()
        super.onPause()
    }

    override fun onStop() {
        rewardMovie.onStop()
        super.onStop()
    }

    override fun onDestroy() {
        // Stops any pending ad poll first, so a late tick cannot call play or finishAd on a
        // destroyed activity.
        adWaits.unsubscribe()
        rewardMovie.onDestroy()
        super.onDestroy()
        viewModel.unsubscribe()
    }

    fun onFinishVersionCheck() {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // Each branch turns a child activity's result into a WebView load. Branches that go
        // through RxTimer wait 500 ms before loading.
        when (requestCode) {
            102 -> {
                // The button state is refreshed whether or not a config result URL came back.
                viewModel.kntrButtonState.refresh()

                intent?.extras?.getString("kntr_config_result")?.let {
                    presentPreparingOverlay(false)
                    webView.loadUrl(it)
                    return
                }
            }
            // QRコード読み取り結果
            IntentIntegrator.REQUEST_CODE -> {
                // A null scan result or empty contents does nothing.
                IntentIntegrator.parseActivityResult(requestCode, resultCode, intent)?.contents?.let { result ->
                    val resultUri = Uri.parse(result)
                    // Boundary-map codes start the map flow with otherApp set, so
                    // BoundaryMapActivity opens even when BoundaryMapSetting is disabled.
                    if (resultUri.isBoundaryMap()) {
                        startKunitori(true, resultUri.getBoundaryMapData(result))
                        return
                    }
                    // Text that is not a valid URL is only logged, and nothing is loaded.
                    try {
                        URL(result).let { url ->
                            if (url.shouldOpenInOtherApp()) {
                                viewModel.openUrlInBrowser(this, url)
                                return
                            }
                            RxTimer().start(500) {
                                webView.loadUrl(url)
                            }
                        }
                    } catch (e: MalformedURLException) {
                        KntrLog.printStackTrace(e)
                    }
                }
            }
            // 107 is the request code startKunitori uses for BoundaryMapActivity.
            107 -> {
                if (resultCode == Activity.RESULT_OK) {
                    // With RESULT_OK, a returned location is posted as a kunitori. Without one,
                    // the session ends and an optional redirect_url is loaded.
                    val mapUiResult = intent?.extras?.get("kntr_map_ui_result") as Location?
                    if (mapUiResult != null) {
                        viewModel.postKunitori(mapUiResult)
                        presentPreparingOverlay(false)
                    } else {
                        viewModel.exitKunitori()
                        val redirectUrl = intent?.extras?.get("redirect_url") as String?
                        if (redirectUrl != null) {
                            webView.loadUrl(redirectUrl)
                        }
                    }
                } else {
                    // result is not RESULT_OK
                    viewModel.exitKunitori()
                    // Any other result always exits kunitori. A home result URL takes precedence
                    // over a setting result URL, and with neither nothing loads.
                    val mapHomeResult = intent?.extras?.get("kntr_map_home_result") as String?
                    if (mapHomeResult != null) {
                        presentPreparingOverlay(false)
                        webView.loadUrl(mapHomeResult)
                    } else {
                        val mapSettingResult = intent?.extras?.get("kntr_map_setting_result") as String?
                        if (mapSettingResult != null) {
                            presentPreparingOverlay(false)
                            webView.loadUrl(mapSettingResult)
                        }
                    }
                }
            }
            9999 -> {
                // A debug result URL, when present, is loaded after 500 ms.
                intent?.extras?.getString("kntr_debug_result")?.let {
                    RxTimer().start(500) {
                        webView.loadUrl(it)
                    }
                }
            }
            1010 -> {
                intent?.extras?.getString("redirect_path")?.let {
                    RxTimer().start(500) {
                        webView.loadUrl("https://" + KntrEndPoint.HOST + it)
                    }
                }
            }
        }
    }

    /**
     * リクエスト結果処理
     */
    override fun onRequestPermissionsResult(requestCode: Int,
                                            permissions: Array<out String>,
                                            grantResults: IntArray) {
        when (requestCode) {
            LocationSetting.REQUEST_CODE_PERMISSION -> {
                // An empty grant array is ignored.
                if (grantResults.isEmpty()) return
                // 今のところ1つしかパーミッション取ってないのでこれでいい
                if (grantResults.first() == PackageManager.PERMISSION_GRANTED) {
                    // 200ms待ってから国盗りを開始
                    Observable.timer(200, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe {
                        // This runs on a timer after the callback has returned. An
                        // IllegalStateException from starting kunitori at that point is logged
                        // instead of crashing.
                        try {
                            startKunitori()
                        } catch (e: IllegalStateException) {
                            KntrLog.printStackTrace(e)
                        }
                    }
                } else {
                    // On denial the user only sees a snackbar, and nothing is retried.
                    showSnackbar(drawer, R.string.location_permission_error)
                }
            }
            else -> {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults)
            }
        }
    }

    override fun onPrepareSuccess(prepared: Boolean) {
        KntrLog.d("rewardMovie : onPrepareSuccess")
    }

    override fun onAdClose(data: MovieRewardData) {
        KntrLog.d("rewardMovie : onAdClose")
        // Closing the ad, whether or not it finished, runs the stored callback.
        finishAd()
    }

    override fun onStartPlaying(data: MovieRewardData) {
        KntrLog.d("rewardMovie : onStartPlaying")
    }

    override fun onFinishedPlaying(data: MovieRewardData) {
        KntrLog.d("rewardMovie : onFinishedPlaying")
    }

    override fun onFailedPlaying(data: MovieRewardData) {
        KntrLog.d("rewardMovie : onFailedPlaying")
        finishAd()
    }

    override fun onPrepareFailure(error: AdfurikunMovieError?) {
        KntrLog.d("error:$error")
        // A prepare failure also ends the wait, so the overlay does not stay up.
        finishAd()
    }

    override fun goBack() {
        webView.goBack()
    }

    /**
     * 戻るボタンの処理
     */
    override fun onBackPressed() {
        // Flushes pending fragment transactions so the back-stack count includes fragments that
        // were just committed.
        supportFragmentManager.executePendingTransactions()
        // Order matters here: fragments are popped first, then WebView history, and only then is
        // the exit dialog shown.
        if (supportFragmentManager.backStackEntryCount > 0) {
            removeLatestFragment()
            // Checked after the pop so that backing out of the simple kunitori flow also ends the
            // session.
            if (viewModel.isShowingSimpleKntrFragment) {
                viewModel.exitKunitori()
            }
        } else if (webView.canGoBack()) {
            webView.goBack()
        } else {
            // 最終画面なのでダイアログ
            FinishAppDialogFragment().show(supportFragmentManager, FinishAppDialogFragment::class.java.simpleName)
        }
    }

    fun presentPreparingOverlay(animate: Boolean) {
        if (!preparing) {
            preparing = true
            // onHide detaches the overlay after each hide, so it has to be re-added on the next
            // show.
            if (null == preparingOverlay.parent) {
                drawer.addView(preparingOverlay)
            }
            if (animate) {
                preparingOverlay.show()
            } else {
                preparingOverlay.showImmediately()
            }
            // The drawer stays locked closed while the overlay covers the screen, and
            // dismissPreparingOverlay unlocks it.
            drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        }
    }

    fun dismissPreparingOverlay() {
        if (preparing) {
            drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
            preparingOverlay.hide()
            preparing = false
        }
    }

    override fun onKunitori(location: Location?) {
        // A null location falls through to onLocationError, which also removes the latest fragment
        // and ends the session.
        location?.let {
            viewModel.postKunitori(location)
            presentPreparingOverlay(false)
            removeLatestFragment()
        } ?: onLocationError()
    }

    override fun showOfflineModeHelp() {
        // Added to the back stack so onBackPressed pops it like any other fragment.
        supportFragmentManager.beginTransaction().apply {
            addToBackStack("help")
            setCustomAnimations(R.animator.rapid_fade_in, R.animator.rapid_fade_out, R.animator.rapid_fade_in, R.animator.rapid_fade_out)
            add(android.R.id.content, OfflineHelpFragment())
            commit()
        }
    }

    override fun startOfflineModeActivity() {
        startActivity(Intent(applicationContext, OfflineActivity::class.java))
    }

    /**
     * JSブリッジ: レポーティング起動
     */
    override fun startReportActivity(contents: String?, code: String?, hint: String?) {
        val intent = Intent(this, ReportUploadActivity::class.java).apply {
            putExtra("contents", contents)
            putExtra("code", code)
            putExtra("hint", hint)
        }
        // The report screen's redirect_path result returns under this same code, 1010.
        startActivityForResult(intent, 1010)
    }

    /**
     * JSブリッジ: KntrPurchase起動
     */
    override fun startPurchaseActivity() {
        KntrLog.d("KntrMain : showPurchase")
        Stats.logEvent("KntrPurchase")
        startActivityForResult(Intent(applicationContext, KntrPurchase::class.java), 104)
    }

    override fun startCaptureActivity() {
        // Posting to the main looper after 500 ms moves the scan launch onto the main thread. The
        // result comes back under IntentIntegrator.REQUEST_CODE.
        Handler(Looper.getMainLooper()).postDelayed({
            IntentIntegrator(this).apply {
                setCaptureActivity(QrActivity::class.java)
                setBeepEnabled(false)
                setPrompt(getString(R.string.qrcode_prompt_message))
                setOrientationLocked(true)
                initiateScan()
            }
        }, 500)
    }

    override fun shouldPostUrl(url: String, params: ByteArray) {
        // The button is marked as fetching at once. The post itself is queued on the UI thread,
        // because WebView calls must run there while JavaScript-interface calls arrive on a
        // background thread.
        viewModel.kntrButtonState.isGetting.set(true)
        runOnUiThread {
            webView.postUrl(url, params)
        }
    }

    /**
     * ラピッド起動
     */
    fun startKunitori(otherApp: Boolean = false, geoData: Bundle? = null) {
        // Without permission this only requests it. onRequestPermissionsResult calls this again,
        // with default arguments, once permission is granted.
        if (!LocationSetting.hasPermission()) {
            requestLocationPermission()
            return
        }

        viewModel.startKunitori()
        // Either the setting or a QR-code launch selects the map screen; `or` evaluates both
        // sides.
        if (BoundaryMapSetting.isEnable or otherApp) {
            KntrUtil.TOAST.close()
            val intent = Intent(applicationContext, BoundaryMapActivity::class.java).apply {
                putExtra("ua", viewModel.userAgent)
                // Boundary-map data from a QR code is merged into the extras alongside ua.
                if (geoData != null)
                    putExtras(geoData)
            }
            startActivityForResult(intent, 107)
            overridePendingTransition(R.anim.rapid_fade_in, R.anim.rapid_fade_out)
        } else {
            // The flag is set before the location fragment is shown; the callbacks below clear the
            // session when it ends.
            viewModel.isShowingSimpleKntrFragment = true
            addFragment(GettingLocationFragment())
        }
    }

    override fun onDetectLocation(location: Location) {
        // Removes the GettingLocationFragment before either next step.
        removeLatestFragment()
        // When one-shot mode is off, a confirmation fragment follows. When it is on, the location
        // is posted straight away.
        if (!LocationSetting.isEnableOneShotKntr()) {
            addFragment(SimpleKunitoriFragment.newInstance(location))
        } else {
            viewModel.postKunitori(location)
        }
    }

    override fun onDetectedMockLocation() {
        removeLatestFragment()
        // A mock location ends the flow without posting anything.
        showMockLocationMessage()
        viewModel.exitKunitori()
    }

    override fun onDestroySimpleKunitori() {
        removeLatestFragment()
        viewModel.exitKunitori()
    }

    override fun onErrorKunitori() {
        showSnackbar(drawer, R.string.location_onetime_error)
        viewModel.exitKunitori()
    }

    override fun onLocationError() {
        removeLatestFragment()
        showSnackbar(drawer, R.string.location_getting_error)
        viewModel.exitKunitori()
    }

    override fun onLocationNotGranted() {
        removeLatestFragment()
        viewModel.exitKunitori()
        // The session is closed before asking for permission again, so a later grant restarts it
        // from the beginning.
        requestLocationPermission()
    }

    fun showMockLocationMessage() {
        // Android M and later get their own message text.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            showSnackbar(drawer, R.string.location_mock_location_error_M)
        } else {
            showSnackbar(drawer, R.string.location_mock_location_error)
        }
    }

    override fun onCloseVersionUpDialog(code: Int) {
        removeLatestFragment()
        // The dialog's code is stored under KEY_UPDATE_CODE after the dialog is removed.
        PreferenceStorage.setInt(VersionUpFragment.KEY_UPDATE_CODE, code)
    }

    fun startEntryActivity(uri: String? = null) {
        KntrLog.d("Main Activity : Intent to Entry Activity")

        val intentToEntryActivity = Intent(applicationContext, EntryActivity::class.java).apply {
            // The URI extra is added only when one is given.
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            uri?.let {
                putExtra(EntryViewModel.EXTRA_INTENT_URI, it)
            }
        }
        startActivity(intentToEntryActivity)
        // Finishing this activity means backing out of the entry screen does not return here.
        finish()
    }

}
