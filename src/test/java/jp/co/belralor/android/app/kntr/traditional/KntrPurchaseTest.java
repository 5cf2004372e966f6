package jp.co.belralor.android.app.kntr.traditional;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static jp.co.belralor.android.app.kntr.standin.StandInRule.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.CookieManager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;



import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import jp.co.belralor.android.app.kntr.R;
import jp.co.belralor.android.app.kntr.standin.StandInRule;
import jp.co.belralor.android.app.kntr.traditional.lib.KntrConst;

/**
 * The coin purchase screen against the stand-in game server's currency list (a player's coins of
 * at most 99999; products of 100, 500 and 1200 coins at 120, 600 and 1,200 yen), in the users'
 * locale (ja-rJP, robolectric.properties), whose currency format reads the yen prices.
 */
@RunWith(RobolectricTestRunner.class)
public class KntrPurchaseTest {
    @Rule
    public StandInRule servers = new StandInRule();

    private static KntrPurchase start(String token) throws InterruptedException {
        CookieManager.getInstance().removeAllCookies(null);
        if (token != null) {
            CookieManager.getInstance().setCookie(KntrConst.getURL_TOP(), "Token-Native=" + token);
        }
        // As BrowseActivity.startPurchaseActivity builds it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KntrPurchase.class);
        final KntrPurchase activity = Robolectric.buildActivity(KntrPurchase.class, intent).setup().get();
        final ListView list = activity.findViewById(R.id.purchase_list);
        await(() -> activity.isFinishing() || list.getAdapter() != null);
        return activity;
    }

    /** The latest dialog still showing. */
    private static Dialog shown() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) return dialogs.get(i);
        }
        return null;
    }

    private static String message(Dialog dialog) {
        return String.valueOf(shadowOf((AlertDialog) dialog).getMessage());
    }

    /** A tap on a row: the list's position counts the header. */
    private static void tap(ListView list, int position) {
        list.performItemClick(null, position, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loadShowsBalanceAndProductsElseReturnsFailure() throws Exception {
        KntrPurchase activity = start(servers.newPlayer());
        assertEquals("0", ((TextView) activity.findViewById(R.id.purchase_balance_amount)).getText().toString());
        ListView list = activity.findViewById(R.id.purchase_list);
        assertEquals(1 + 3, list.getAdapter().getCount());
        list.layout(0, 0, 480, 800);
        assertEquals("コイン100枚", ((TextView) list.getChildAt(1).findViewById(R.id.purchase_row_coin)).getText().toString());
        assertEquals("￥1,200", ((TextView) list.getChildAt(3).findViewById(R.id.purchase_row_yen)).getText().toString());

        // Without the login cookie the server refuses the list
        KntrPurchase refused = start(null);
        assertTrue(refused.isFinishing());
        assertEquals(KntrPurchase.RESULT_LIST_DATAFAILED, shadowOf(refused).getResultCode());
        assertNotNull(shadowOf(refused).getResultIntent().getStringExtra("kntr_purchase_result"));
    }

    @Test
    public void limitsRefuseOrConfirm() throws Exception {
        String token = servers.newPlayer();
        servers.setCoins(token, 99000);
        KntrPurchase activity = start(token);
        ListView list = activity.findViewById(R.id.purchase_list);

        tap(list, 2); // 99000 + 500 coins, 600 yen: fits both limits
        assertNotNull(shown().findViewById(R.id.purchase_dlg_conform_btn_ok));
        shown().dismiss();

        // The last row, through its buy button: 99000 + 1200 coins pass the holding limit
        list.layout(0, 0, 480, 800);
        list.getChildAt(3).findViewById(R.id.purchase_row_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.purchase_msg_billing_err_limit), message(shown()));
    }

    @Test
    public void unpaidBillingShowsItsErrorsAndReloads() throws Exception {
        final KntrPurchase activity = start(servers.newPlayer());
        // No Play Store here: billing answers unavailable once the list is loaded
        assertEquals(activity.getString(R.string.pbl_error_msg_error), message(shown()));

        final ListView list = activity.findViewById(R.id.purchase_list);
        final ListAdapter loaded = list.getAdapter();
        tap(list, 1);
        shown().findViewById(R.id.purchase_dlg_conform_btn_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The purchase cannot start: its own error, not the earlier one, and the list reloads
        boolean shownLaunchError = false;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            shownLaunchError |= dialog.isShowing() && message(dialog).equals(
                    activity.getString(R.string.purchase_msg_billing_err_lunch_purchase));
        }
        assertTrue(shownLaunchError);
        await(() -> list.getAdapter() != loaded);
    }
}
