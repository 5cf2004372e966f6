/*
 * Builds a skip-button listener that leaves the email registration screen and opens the browse
 * screen in its place.
 */
package jp.co.belralor.android.app.kntr.domains.users.registeremail.handlers

import android.content.Intent
import android.view.View
import jp.co.belralor.android.app.kntr.domains.users.registeremail.RegisterEmailActivity
import jp.co.belralor.android.app.kntr.domains.web.browse.BrowseActivity

fun RegisterEmailActivity.getSkipButtonOnClickListener(): View.OnClickListener =
        object: View.OnClickListener {
            override fun onClick(v: View) {
                val intent = Intent(applicationContext, BrowseActivity::class.java)
                // CLEAR_TOP closes any activities above an existing browse instance in the task
                // instead of stacking another copy.
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                startActivity(intent)
                // Finishing removes this screen, so Back does not return to it.
                finish()
            }
        }
