package jp.co.belralor.android.app.kntr.standin;

import com.google.firebase.FirebaseApp;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

/**
 * Test helper: the host around the app. Runs the stand-in servers (stubs/, StandInServers) for
 * each test, with fresh state, and starts Firebase as the manifest's provider does on a device.
 * Use it as a {@code @Rule} (not a {@code @ClassRule}: under Robolectric that would start another
 * copy of the classes than the test sees).
 */
public class StandInRule extends ExternalResource {
    @Override
    protected void before() throws Throwable {
        // On a device the manifest's FirebaseInitProvider starts Firebase before the app runs;
        // Robolectric creates a provider only when it is first queried.
        if (FirebaseApp.getApps(RuntimeEnvironment.getApplication()).isEmpty()) {
            FirebaseApp.initializeApp(RuntimeEnvironment.getApplication());
        }
        StandInServers.start();
    }

    @Override
    protected void after() {
        StandInServers.stop();
    }

    public GameServer game() {
        return StandInServers.game();
    }

    public AwsServices aws() {
        return StandInServers.aws();
    }
}
