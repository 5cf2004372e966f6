/*
 * Builds a full-screen, black-backed ImageView that reuses the Drawable already shown in the
 * activity's photo view and fits it to the screen without distortion.
 */
package jp.co.belralor.android.app.kntr.domains.reports.upload.dialogs

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.fragment.app.Fragment

import jp.co.belralor.android.app.kntr.R

/**
 * Shows the activity's photo over the whole screen. Back, or a tap, takes it away.
 */
class ShowImageFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The activity's layout must contain this view; otherwise findViewById gives null and
        // reading its drawable below throws.
        val photo = requireActivity().findViewById<ImageView>(R.id.layout_activity_reportupload_imageview_photo)
        return ImageView(inflater.context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            setBackgroundColor(Color.BLACK)
            scaleType = ImageView.ScaleType.FIT_CENTER
            setImageDrawable(photo.drawable)
            // popBackStack reverses the latest back-stack transaction, so the tap closes this view
            // only when the fragment was shown through such a transaction.
            setOnClickListener { parentFragmentManager.popBackStack() }
        }
    }
}
