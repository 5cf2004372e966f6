package jp.co.belralor.android.app.kntr.standin;

import org.junit.rules.ExternalResource;

/**
 * Test helper: runs the stand-in servers (stubs/, StandInServers) for each test, with fresh state.
 * Use it as a {@code @Rule} (not a {@code @ClassRule}: under Robolectric that would start another
 * copy of the classes than the test sees).
 */
public class StandInRule extends ExternalResource {
    @Override
    protected void before() throws Throwable {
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
