/*
 * Builds click listeners for the map's footer buttons. The home and menu listeners put a URL under
 * their own result key, set RESULT_CANCELED and finish with a fade animation. The settings
 * listener instead opens ConfigureActivity for a result and leaves the map open.
 */
package jp.co.belralor.android.app.kntr.domains.boundarymap.handlers

import android.app.Activity
import android.content.Intent
import android.view.View
import jp.co.belralor.android.app.kntr.R
import jp.co.belralor.android.app.kntr.domains.boundarymap.BoundaryMapActivity
import jp.co.belralor.android.app.kntr.domains.settings.configure.ConfigureActivity
import jp.co.belralor.android.app.kntr.sharedmodels.KntrEndPoint

/**
 * Unlike goPage, the URL goes under a separate key with RESULT_CANCELED, so the caller can tell
 * the two apart.
 */
fun BoundaryMapActivity.getHomeOnClickListener(): View.OnClickListener {
    return View.OnClickListener {
        with(Intent()) {
            putExtra(
                "kntr_map_home_result",
                "https://" + KntrEndPoint.HOST
            )
            setResult(Activity.RESULT_CANCELED, this)
        }
        finish()
        // Called right after finish so the closing transition uses the fade animations.
        overridePendingTransition(R.anim.rapid_fade_in, R.anim.rapid_fade_out)
    }
}

fun BoundaryMapActivity.getSettingsButtonOnClickListener(): View.OnClickListener {
    return View.OnClickListener {
        with(Intent(this, ConfigureActivity::class.java)) {
            // Request code 102 identifies this launch when its result comes back.
            startActivityForResult(this, 102)
        }
    }
}

/**
 * Follows the same flow as the home listener, pointing at my_menu.html under its own key.
 */
fun BoundaryMapActivity.getMenuOnClickListener(): View.OnClickListener {
    return View.OnClickListener {
        with(Intent()) {
            putExtra(
                "kntr_map_setting_result",
                "https://" + KntrEndPoint.HOST + "/my_menu.html"
            )
            setResult(Activity.RESULT_CANCELED, this)
        }
        finish()
        overridePendingTransition(R.anim.rapid_fade_in, R.anim.rapid_fade_out)
    }
}
