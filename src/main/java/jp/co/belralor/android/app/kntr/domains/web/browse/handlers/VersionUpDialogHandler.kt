/*
 * Compares the stored update code with BuildConfig.UPDATE_CODE and either adds the version-up
 * notice or continues straight to onFinishVersionCheck.
 */
package jp.co.belralor.android.app.kntr.domains.web.browse.handlers

import jp.co.belralor.android.app.kntr.BuildConfig
import jp.co.belralor.android.app.kntr.domains.web.browse.BrowseActivity
import jp.co.belralor.android.app.kntr.domains.web.browse.dialogs.VersionUpFragment
import jp.co.belralor.android.app.kntr.extensions.addFragment
import jp.co.belralor.android.app.kntr.sharedmodels.PreferenceStorage
import jp.co.belralor.android.app.kntr.traditional.lib.KntrLog

/*
 * アップデート関連
 */
// region アップデート関連

/**
 * 保存されたバージョン情報と照合し、古い場合のみアップデートダイアログを表示する。
 */
fun BrowseActivity.checkAppVersion() {
    // With nothing stored, the default 299 is compared, so any build whose UPDATE_CODE exceeds 299
    // shows the notice.
    val storedVersionCode = PreferenceStorage.getInt(VersionUpFragment.KEY_UPDATE_CODE, 299)
    val currentAppUpdateCode = BuildConfig.UPDATE_CODE

    KntrLog.d("アップデート文言バージョン : ${currentAppUpdateCode}")

    if (storedVersionCode < currentAppUpdateCode) {
        // The viewModel flag keeps repeated checks from adding a second fragment;
        // onFinishVersionCheck is not called on this path.
        if (!viewModel.isShowingUpdateDialogFragment) {
            viewModel.isShowingUpdateDialogFragment = true

            addFragment(VersionUpFragment())
        }
    } else {
        // アップデートが不要なバージョンが保存されているので、ダイアログ追加処理は飛ばして、
        // WebView でのコンテンツ表示を開始
        onFinishVersionCheck()
    }
}

// endregion
