/*
 * Activity helpers for fragment stacking, location permission requests and snackbars. addFragment
 * pushes each fragment over the content view onto the back stack, and removeLatestFragment pops
 * the newest one. Both log an IllegalStateException and carry on instead of crashing.
 */
package jp.co.belralor.android.app.kntr.extensions

import android.Manifest
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction

import com.google.android.material.snackbar.Snackbar

import jp.co.belralor.android.app.kntr.sharedmodels.LocationSetting
import jp.co.belralor.android.app.kntr.traditional.lib.KntrLog

fun AppCompatActivity.addFragment(fragment: Fragment) {
    try {
        supportFragmentManager.beginTransaction().run {
            add(android.R.id.content, fragment)
            setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
            // Recording the transaction lets removeLatestFragment or the back button undo it.
            addToBackStack(null)
            commit()
        }
    } catch (e: IllegalStateException) {
        // Thrown, for example, when committing after the activity state is saved; the fragment is
        // then not shown.
        KntrLog.printStackTrace(e)
    }
}

fun AppCompatActivity.removeLatestFragment() {
    KntrLog.d("removeLatestFragment")
    try {
        supportFragmentManager.popBackStackImmediate()
    } catch (e: IllegalStateException) {
        KntrLog.printStackTrace(e)
    }
}

fun AppCompatActivity.requestLocationPermission() {
    // Result handling must check for the same request code.
    ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION), LocationSetting.REQUEST_CODE_PERMISSION)
}

fun AppCompatActivity.showSnackbar(parentView: View, stringId: Int) {
    // Posting to the UI thread lets callers on background threads use this.
    this.runOnUiThread(
        object : Runnable {
            override fun run() {
                val snackbar = Snackbar.make(parentView, this@showSnackbar.getString(stringId), Snackbar.LENGTH_LONG)
                // 5000 ms replaces the preset LENGTH_LONG duration.
                snackbar.duration = 5000
                snackbar.show()
            }
        }
    )
}
