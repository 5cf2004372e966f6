package jp.co.belralor.android.app.kntr.standin;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.firebase.FirebaseApp;

import java.util.function.BooleanSupplier;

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

    /** Runs the main looper until the condition holds: the servers answer on other threads. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
