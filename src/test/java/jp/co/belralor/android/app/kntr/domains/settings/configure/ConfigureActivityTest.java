/*
 * Drives the settings screen under Robolectric. start() sets both location providers on or off
 * before building the activity, and find() reaches preferences through the fragment hosted in
 * android.R.id.content. Each test clicks preferences and checks the result intent, the dialogs,
 * the settings intents started, or enabled states. The StandInRule field wraps every test as a
 * JUnit rule.
 */
package jp.co.belralor.android.app.kntr.domains.settings.configure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;

import androidx.preference.Preference;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import jp.co.belralor.android.app.kntr.R;
import jp.co.belralor.android.app.kntr.sharedmodels.KntrEndPoint;
import jp.co.belralor.android.app.kntr.standin.StandInRule;

@RunWith(RobolectricTestRunner.class)
public class ConfigureActivityTest {

    @Rule
    public StandInRule servers = new StandInRule();

    private ConfigureActivity start(boolean locationOn) {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        // Both providers take the same flag, so start(false) leaves no provider enabled, and the
        // second test expects the location-disabled dialog in that state.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, locationOn);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, locationOn);
        ConfigureActivity activity = Robolectric.buildActivity(ConfigureActivity.class).setup().get();
        // Idling the main looper runs work posted during setup, such as showing a dialog, so tests
        // can read it right away.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static Preference find(ConfigureActivity activity, String key) {
        // The cast expects a ConfigureFragment in android.R.id.content; findPreference gives null
        // for a key the screen lacks, which the test uses to show enableSP is absent.
        ConfigureFragment fragment = (ConfigureFragment) activity.getSupportFragmentManager()
                .findFragmentById(android.R.id.content);
        return fragment.findPreference(key);
    }

    @Test
    public void accountEntryReturnsItsUrl() {
        ConfigureActivity activity = start(true);
        find(activity, "settings_profile").performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The profile entry finishes the screen with RESULT_OK and passes the https profile edit
        // page on the endpoint host back under the kntr_config_result extra.
        assertEquals("https://" + KntrEndPoint.INSTANCE.getHOST() + "/profile/edit.html",
                shadowOf(activity).getResultIntent().getStringExtra("kntr_config_result"));
    }

    @Test
    public void locationEntriesAndBoundaryMapSwitch() {
        ConfigureActivity activity = start(false);
        assertEquals(activity.getString(R.string.settings_dialog_title_location_disabled),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertNull(find(activity, "enableSP"));
        assertEquals("Ver. 3.6.0", find(activity, "preference_screen_kntr_version").getSummary().toString());

        find(activity, "preference_screen_LocationConfig").performClick();
        AlertDialog accuracy = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.settings_summary_fix_accuracy_gps_and_network),
                shadowOf(accuracy).getMessage().toString());
        // The positive button leads to the system location source settings; idling lets the
        // click's posted work start that activity before it is read.
        accuracy.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        find(activity, "preference_screen_WifiConfig").performClick();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        // The one-shot entry is fetched once and its enabled state follows the boundary map
        // switch: the first click disables it and the second enables it again.
        Preference oneShot = find(activity, "showLocationResult");
        find(activity, "use_boundary_map").performClick();
        assertFalse(oneShot.isEnabled());
        find(activity, "use_boundary_map").performClick();
        assertTrue(oneShot.isEnabled());
    }
}
