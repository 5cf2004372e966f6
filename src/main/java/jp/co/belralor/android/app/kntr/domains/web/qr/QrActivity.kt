/*
 * Runs barcode scanning through CaptureActivity but intercepts the camera permission result. A
 * grant is passed on to the base class so scanning can start. A denial shows a dialog whose OK
 * button closes the screen.
 */
package jp.co.belralor.android.app.kntr.domains.web.qr

import android.app.AlertDialog
import android.content.pm.PackageManager

import com.journeyapps.barcodescanner.CaptureActivity

import jp.co.belralor.android.app.kntr.R

class QrActivity : CaptureActivity() {

    val cameraPermissionReqCode = 250

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode == cameraPermissionReqCode) {
            // An empty grant array, as when the request is interrupted, is handled as a denial.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults)
            } else {
                showErrorDialog()
            }
        }
    }

    fun showErrorDialog() {
        val title = getString(R.string.permission_error_dialog_title)
        val message = getString(R.string.permission_error_dialog_message)
        val ok = getString(R.string.permission_error_dialog_ok)
        AlertDialog.Builder(this)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(ok) { _, _ ->
                finish()
            }
            .show()
    }
}
