/*
 * Shows ConfigureFragment as the whole content view and can put OfflineHelpFragment over it as a
 * back-stack entry. Back removes that help layer first and finishes the activity only when the
 * back stack is empty.
 */
package jp.co.belralor.android.app.kntr.domains.settings.configure

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import jp.co.belralor.android.app.kntr.R
import jp.co.belralor.android.app.kntr.domains.offline.dialogs.OfflineHelpFragment

class ConfigureActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportFragmentManager.beginTransaction().apply {
            replace(android.R.id.content, ConfigureFragment())
            commit()
        }
    }

    /**
     * Pending commits run first, so a help fragment added just before Back is already counted in
     * backStackEntryCount and gets popped instead of the activity closing.
     */
    override fun onBackPressed() {
        supportFragmentManager.executePendingTransactions()
        if (supportFragmentManager.backStackEntryCount > 0) {
            supportFragmentManager.popBackStack()
        } else {
            finish()
        }
    }

    /**
     * The help fragment is added, not replaced, so the settings fragment stays underneath.
     */
    fun openOfflineHelp() {
        supportFragmentManager.beginTransaction().apply {
            addToBackStack("help")
            setCustomAnimations(R.animator.rapid_fade_in, R.animator.rapid_fade_out, R.animator.rapid_fade_in, R.animator.rapid_fade_out)
            add(android.R.id.content, OfflineHelpFragment())
            commit()
        }
    }
}
