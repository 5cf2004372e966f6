package jp.co.belralor.android.app.kntr;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's manifest and linked resources, as Robolectric reads them from the build. */
@RunWith(RobolectricTestRunner.class)
public class BuildSetupTest {
    @Test
    public void manifestAndResourcesAreTheApps() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("Kntr", app.getString(R.string.app_name));
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(launcher, 0);
        assertEquals("jp.co.belralor.android.app.kntr.domains.web.browse.BrowseActivity", info.activityInfo.name);
    }
}
