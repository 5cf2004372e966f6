/*
 * Shows a one-button alert whose message comes from the fragment arguments.
 */
package jp.co.belralor.android.app.kntr.traditional.Purchase;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

public class PurchaseDialogFragment extends DialogFragment
{
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		// Use the Builder class for convenient dialog construction
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		
		// Arguments must be set with an AlertMsg string before the fragment is shown, or
		// getArguments() returns null here.
		String msg = getArguments().getString("AlertMsg");
		builder.setTitle("国盗り合戦")
			.setCancelable(false)
			.setMessage(msg)
			.setPositiveButton("閉じる", new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					// Closing goes through the fragment rather than the dialog, so the fragment is
					// removed as well.
					PurchaseDialogFragment.this.dismiss();
				}
			});

		// Create the AlertDialog object and return it
		return builder.create();

	}

}
