/*
 * Shows the tutorial as a dialog fragment tagged "tutorial" on the activity's fragment manager.
 */
package jp.co.belralor.android.app.kntr.domains.offline.handlers

import jp.co.belralor.android.app.kntr.domains.offline.OfflineActivity
import jp.co.belralor.android.app.kntr.domains.offline.dialogs.OfflineTutorialFragment

internal fun OfflineActivity.showTutorial() {
    OfflineTutorialFragment().show(this.supportFragmentManager, "tutorial")
}
