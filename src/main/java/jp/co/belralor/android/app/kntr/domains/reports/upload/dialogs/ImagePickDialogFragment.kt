package jp.co.belralor.android.app.kntr.domains.reports.upload.dialogs

import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore

import androidx.fragment.app.DialogFragment

import jp.co.belralor.android.app.kntr.R

/**
 * Offers the camera or the gallery. The camera is left to the listener (it asks for permissions
 * first); the gallery pick is started here from the activity, whose onActivityResult reads it.
 */
class ImagePickDialogFragment : DialogFragment() {

    interface OnDialogButtonClickListener {
        fun onCameraClicked()
    }

    var onDialogButtonClickListener: OnDialogButtonClickListener? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val items = arrayOf(getString(R.string.dialog_img_select_camera), getString(R.string.dialog_img_select_gallery))
        return AlertDialog.Builder(activity)
            .setTitle(R.string.dialog_img_select_title)
            .setItems(items) { _, which ->
                if (which == 0) {
                    onDialogButtonClickListener?.onCameraClicked()
                } else {
                    val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                    requireActivity().startActivityForResult(intent, REQUEST_CODE_GALLERY)
                }
            }
            .setNegativeButton(R.string.dialog_report_cancel, null)
            .create()
    }

    companion object {
        private const val REQUEST_CODE_GALLERY = 1
    }
}
