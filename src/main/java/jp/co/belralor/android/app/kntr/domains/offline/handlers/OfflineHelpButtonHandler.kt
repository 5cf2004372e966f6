/*
 * Builds the help button listener, which lays a help fragment over the activity's content view
 * with fade animations.
 */
package jp.co.belralor.android.app.kntr.domains.offline.handlers

import android.view.View
import jp.co.belralor.android.app.kntr.R
import jp.co.belralor.android.app.kntr.domains.offline.OfflineActivity
import jp.co.belralor.android.app.kntr.domains.offline.dialogs.OfflineHelpFragment

internal fun OfflineActivity.getOfflineHelpButtonListener() = View.OnClickListener {
    supportFragmentManager.beginTransaction().apply {
        // Back-stack entry named "help" makes the back button pop this overlay first.
        addToBackStack("help")
        // Four animators cover enter, exit, pop enter and pop exit, so closing fades too.
        setCustomAnimations(
                R.animator.rapid_fade_in, R.animator.rapid_fade_out,
                R.animator.rapid_fade_in, R.animator.rapid_fade_out)
        add(android.R.id.content, OfflineHelpFragment())
    }.commit()
}
