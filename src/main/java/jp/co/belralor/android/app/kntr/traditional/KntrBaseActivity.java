package jp.co.belralor.android.app.kntr.traditional;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the traditional screens. KntrPurchase needs the support fragment manager for its
 * fragment dialogs and the activity's managed dialogs (showDialog, removeDialog, onCreateDialog).
 */
public class KntrBaseActivity extends AppCompatActivity {
}
