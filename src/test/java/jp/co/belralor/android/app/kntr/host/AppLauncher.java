package jp.co.belralor.android.app.kntr.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import jp.co.belralor.android.app.kntr.standin.StandInRule;
import jp.co.belralor.android.app.kntr.standin.StandInServers;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The host's part of starting the app, as a device does when its icon is tapped (README, "Start
 * the app"): the stand-in servers are up, Firebase starts as the manifest's provider does, the
 * Application has run onCreate, and the launcher activity starts. Each activity that the shown one
 * starts is then started in turn, as Android's activity manager would, until none is left. It
 * prints the screen that is showing with its visible texts and saves a screenshot under
 * target/screenshots/. Not a test (its name keeps it out of the test run): run it by name.
 *
 * System properties, all optional:
 *   app.activity  class to start instead of the launcher (simple name or full name)
 *   app.data      the intent's data URI
 *   app.extras    string extras, key=value pairs separated by ","
 *   app.login     id:password: an account that signed up earlier on the game server, logged in
 *                 through the app's login screen before the start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
    static final String APP = "jp.co.belralor.android.app.kntr";

    @Rule
    public StandInRule servers = new StandInRule();

    @Test
    public void start() throws Exception {
        String login = System.getProperty("app.login", "");
        if (!login.isEmpty()) {
            logIn(login.substring(0, login.indexOf(':')), login.substring(login.indexOf(':') + 1));
        }
        Activity shown = follow(launchIntent(RuntimeEnvironment.getApplication()));
        report(shown);
    }

    Intent launchIntent(Application app) {
        String name = System.getProperty("app.activity", "");
        Intent intent;
        if (name.isEmpty()) {
            intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(APP);
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            intent.setComponent(new ComponentName(APP, info.activityInfo.name));
        } else {
            intent = new Intent().setComponent(new ComponentName(APP, activityClass(name)));
        }
        String data = System.getProperty("app.data", "");
        if (!data.isEmpty()) {
            intent.setAction(Intent.ACTION_VIEW).setData(Uri.parse(data));
        }
        for (String pair : System.getProperty("app.extras", "").split(",")) {
            if (pair.contains("=")) {
                intent.putExtra(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
            }
        }
        return intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    static String activityClass(String name) {
        for (android.content.pm.ActivityInfo info : activities()) {
            if (info.name.equals(name) || info.name.endsWith("." + name)) {
                return info.name;
            }
        }
        throw new IllegalArgumentException("no activity " + name + " in the manifest");
    }

    static android.content.pm.ActivityInfo[] activities() {
        try {
            return RuntimeEnvironment.getApplication().getPackageManager()
                    .getPackageInfo(APP, android.content.pm.PackageManager.GET_ACTIVITIES).activities;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts the intent's activity, then each one it starts, and returns the last that shows. */
    @SuppressWarnings("unchecked")
    static Activity follow(Intent intent) throws Exception {
        Activity shown = null;
        for (int hops = 0; intent != null && hops < 10; hops++) {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity started = Robolectric.buildActivity(type, intent).setup().get();
            settle();
            if (!started.isFinishing() || shown == null) {
                shown = started;
            }
            intent = nextInApp(started);
        }
        return shown;
    }

    static Intent nextInApp(Activity activity) {
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && next.getComponent().getClassName().startsWith(APP)) {
                return next;
            }
        }
        return null;
    }

    /** Lets network answers (other threads) and posted work reach the screen. */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static void logIn(String id, String password) throws Exception {
        StandInServers.game().addAccount(id, password);
        Activity login = follow(new Intent().setComponent(new ComponentName(APP, activityClass("LoginActivity"))));
        View root = login.getWindow().getDecorView();
        List<View> fields = new ArrayList<>();
        collect(root, fields);
        List<EditText> edits = new ArrayList<>();
        for (View v : fields) if (v instanceof EditText) edits.add((EditText) v);
        edits.get(0).setText(id);
        edits.get(1).setText(password);
        login.findViewById(login.getResources().getIdentifier("activity_login_button_login", "id", APP)).performClick();
        for (int i = 0; i < 100 && !login.isFinishing(); i++) settle();
        // the screen the login opens is left to the start that follows (app.activity or the launcher)
        while (shadowOf(login).getNextStartedActivity() != null) {
        }
    }

    static void collect(View view, List<View> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        out.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    static void report(Activity shown) throws Exception {
        View root = shown.getWindow().getDecorView();
        System.out.println("Showing: " + shown.getClass().getName());
        List<View> views = new ArrayList<>();
        collect(root, views);
        for (View v : views) {
            if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
                System.out.println("  " + ((TextView) v).getText());
            }
        }
        int width = Math.max(root.getWidth(), 1), height = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screenshots/" + shown.getClass().getSimpleName() + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }
}
