package jp.co.belralor.android.app.kntr.standin;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.firebase.FirebaseApp;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

import jp.co.belralor.android.app.kntr.sharedmodels.KntrEndPoint;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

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

    /** A new player, as the entry screen makes one: the native token the game server issues. */
    public String newPlayer() throws Exception {
        FormBody form = new FormBody.Builder().add("key1", "k1").add("key2", "k2").add("agreement", "1").build();
        Request request = new Request.Builder()
                .url("https://" + KntrEndPoint.INSTANCE.getAPI_HOST() + "/signup/generate.json").post(form).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return new JSONObject(response.body().string()).getJSONObject("contents").getString("native_token");
        }
    }

    /** The game server's record of a player, where a test sets what no request here changes. */
    private GameServer.Account account(String token) throws ReflectiveOperationException {
        Field tokens = GameServer.class.getDeclaredField("tokens");
        tokens.setAccessible(true);
        return (GameServer.Account) ((Map<?, ?>) tokens.get(game())).get(token);
    }

    /** The player's coins (no purchase reaches the stand-in here). */
    public void setCoins(String token, int coins) throws ReflectiveOperationException {
        account(token).coins = coins;
    }

    /** The 6000-area map ticket, a purchase: only a test gives it. */
    public void giveSoraTicket(String token) throws ReflectiveOperationException {
        account(token).soraTicket = true;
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
