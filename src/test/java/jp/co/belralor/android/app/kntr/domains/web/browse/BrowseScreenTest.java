/*
 * Checks the browse screen and the helpers it relies on under Robolectric. loggedIn() logs in with
 * a fixed token and builds BrowseActivity from a given intent. next() reduces the next started
 * intent to its class name, or its action when it has no component, and loaded() reads the web
 * view's last URL, so most assertions compare those two strings. The @Before method stores 999
 * under the version-up key, which versionUpNoticeShowsUntilClosed overwrites. Location tests share
 * grantLocation(), locations() and deliver(), and results that arrive later are polled with await.
 */
package jp.co.belralor.android.app.kntr.domains.web.browse;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static jp.co.belralor.android.app.kntr.standin.StandInRule.await;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.widget.FrameLayout;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.crashlytics.internal.metadata.UserMetadata;

import java.lang.reflect.Field;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import jp.co.belralor.android.app.kntr.domains.reports.upload.ReportUploadActivity;
import jp.co.belralor.android.app.kntr.domains.settings.configure.ConfigureActivity;
import jp.co.belralor.android.app.kntr.domains.users.entry.EntryActivity;
import jp.co.belralor.android.app.kntr.App;
import jp.co.belralor.android.app.kntr.domains.web.browse.dialogs.GettingLocationFragment;
import jp.co.belralor.android.app.kntr.domains.web.browse.dialogs.SimpleKunitoriFragment;
import jp.co.belralor.android.app.kntr.domains.web.browse.dialogs.VersionUpFragment;
import jp.co.belralor.android.app.kntr.domains.web.browse.handlers.MainWebViewHandlerKt;
import jp.co.belralor.android.app.kntr.domains.web.browse.views.EnhancedWebView;
import jp.co.belralor.android.app.kntr.domains.web.browse.views.FinishAppDialogFragment;
import jp.co.belralor.android.app.kntr.domains.web.browse.views.KntrButton;
import jp.co.belralor.android.app.kntr.domains.web.browse.views.KntrWebJsInterface;
import jp.co.belralor.android.app.kntr.domains.web.browse.views.KntrWebViewClient;
import jp.co.belralor.android.app.kntr.domains.web.tutorial.handlers.TutorialViewHandlerKt;
import jp.co.belralor.android.app.kntr.extensions.StringExtensionKt;
import jp.co.belralor.android.app.kntr.extensions.URLExtensionKt;
import jp.co.belralor.android.app.kntr.domains.users.models.SignUpApiManager;
import jp.co.belralor.android.app.kntr.sharedmodels.CookieStorage;
import jp.co.belralor.android.app.kntr.sharedmodels.ElasticInterpolator;
import jp.co.belralor.android.app.kntr.sharedmodels.KntrEndPoint;
import jp.co.belralor.android.app.kntr.sharedmodels.LocationSetting;
import jp.co.belralor.android.app.kntr.sharedmodels.PreferenceStorage;
import jp.co.belralor.android.app.kntr.sharedmodels.User;
import jp.co.belralor.android.app.kntr.standin.StandInRule;
import jp.co.belralor.android.app.kntr.traditional.KntrPurchase;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

/** The browse screen, the launcher: start, footer, routing, the Kunitori claim and the JS bridge. */
@RunWith(RobolectricTestRunner.class)
public class BrowseScreenTest {
    @Rule
    public StandInRule servers = new StandInRule();

    static final String HOST = "https://" + KntrEndPoint.INSTANCE.getHOST();


    static String next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Gives null when nothing was started; explicit intents give their class name, and
        // implicit ones such as ACTION_VIEW to an outside app give their action.
        return intent == null ? null : intent.getComponent() == null ? intent.getAction() : intent.getComponent().getClassName();
    }

    static String loaded(BrowseActivity browse) {
        return shadowOf(browse.getWebView()).getLastLoadedUrl();
    }

    @Before
    public void upToDate() {
        // the version-up notice has been seen, except where a test asks for it
        PreferenceStorage.INSTANCE.setInt(VersionUpFragment.Companion.getKEY_UPDATE_CODE(), 999);
    }

    BrowseActivity loggedIn(Intent intent) {
        // Logging in before the build means the activity starts with a token, so it stays on
        // browse instead of sending the user to entry.
        User.login("browse-token");
        return Robolectric.buildActivity(BrowseActivity.class, intent).setup().get();
    }

    @Test
    public void startSendsANewUserToEntryAndLoadsTheGameWithTheLoginCookie() {
        User.logout();
        BrowseActivity first = Robolectric.buildActivity(BrowseActivity.class).setup().get();
        // Logged out, the first start hands off to EntryActivity.
        assertEquals(EntryActivity.class.getName(), next(first));

        BrowseActivity browse = loggedIn(new Intent());
        assertEquals(browse.getViewModel().getDefaultUrl(), loaded(browse));
        // After login the token is also kept as a cookie for the host root under the user's native
        // token cookie key.
        assertEquals("browse-token", CookieStorage.INSTANCE.get(User.INSTANCE.getCK_KEY_NATIVE_TOKEN(), HOST + "/"));

        // A VIEW intent's data URI and a nextUrl extra each replace the default page as the first
        // URL loaded.
        BrowseActivity linked = loggedIn(new Intent(Intent.ACTION_VIEW, Uri.parse(HOST + "/town/")));
        assertEquals(HOST + "/town/", loaded(linked));
        BrowseActivity next = loggedIn(new Intent().putExtra("nextUrl", HOST + "/tkgr/"));
        assertEquals(HOST + "/tkgr/", loaded(next));
    }

    @Test
    public void aPaddedTokenComesBackWholeFromTheCookie() {
        // A value ending in equals-sign padding must come back from the cookie store with its
        // padding intact.
        User.login("dG9rMQ==");
        assertEquals("dG9rMQ==", CookieStorage.INSTANCE.get(User.INSTANCE.getCK_KEY_NATIVE_TOKEN(), HOST + "/"));
    }

    @Test
    public void aNullUrlEncodesAsEmpty() {
        // urlencode maps null to an empty string rather than failing.
        assertEquals("", StringExtensionKt.urlencode(null));
    }

    @Test
    public void theButtonBounceStartsFromItsStart() {
        // Just after 0 the interpolation must stay within 0.05 of 0, so the bounce starts from
        // rest.
        assertEquals(0f, new ElasticInterpolator().getInterpolation(0.001f), 0.05f);
    }

    @Test
    public void footerSettingsAndOutsideLinks() {
        BrowseActivity browse = loggedIn(new Intent());
        browse.getSettingButton().performClick();
        assertEquals(ConfigureActivity.class.getName(), next(browse));
        // Delivering the extra that ConfigureActivity returns makes the browse screen load that
        // URL in its web view.
        browse.onActivityResult(102, Activity.RESULT_OK, new Intent().putExtra("kntr_config_result", HOST + "/profile/"));
        assertEquals(HOST + "/profile/", loaded(browse));

        // A VIEW intent arriving while the screen is open loads its URL in the same web view.
        browse.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(HOST + "/info/")));
        assertEquals(HOST + "/info/", loaded(browse));

        ((ShadowWebView) shadowOf(browse.getWebView())).setCanGoBack(false);
        // With canGoBack false, back has no page to return to and shows the finish dialog instead.
        browse.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(browse.getSupportFragmentManager().findFragmentByTag(FinishAppDialogFragment.class.getSimpleName()));
    }

    @Test
    public void routingRules() throws Exception {
        // Login and register pages open natively, town does not; the pinball game hides both
        // button and footer; only unknown hosts go to another app; the offline asset counts as an
        // error page.
        assertTrue(URLExtensionKt.shouldOpenInKntrNative(new URL(HOST + "/login/")));
        assertTrue(URLExtensionKt.shouldOpenInKntrNative(new URL(HOST + "/register/top.html")));
        assertFalse(URLExtensionKt.shouldOpenInKntrNative(new URL(HOST + "/town/")));
        assertTrue(URLExtensionKt.shouldHideKntrButton(new URL(HOST + "/ball/pinball/game.html")));
        assertTrue(URLExtensionKt.shouldHideFooter(new URL(HOST + "/ball/pinball/game.html")));
        assertFalse(URLExtensionKt.shouldOpenInOtherApp(new URL(HOST + "/")));
        assertTrue(URLExtensionKt.shouldOpenInOtherApp(new URL("https://unknown.example/")));
        assertTrue(URLExtensionKt.isErrorPage(new URL("file:///android_asset/error_offline.html")));

        BrowseActivity browse = loggedIn(new Intent());
        // onPageStarted applies the hide rule to the Kunitori button's state.
        browse.getWebView().getListener().onPageStarted(browse.getWebView(), HOST + "/ball/pinball/game.html");
        assertTrue(browse.getViewModel().getKntrButtonState().getShouldBeHidden().get());
        // Returning true means the web view does not load the unknown host itself; an ACTION_VIEW
        // intent is started instead.
        assertTrue(browse.getWebView().getListener().shouldOverrideUrlLoading(browse.getWebView(), "https://unknown.example/"));
        assertEquals(Intent.ACTION_VIEW, next(browse));
        browse.getWebView().getListener().onPageStarted(browse.getWebView(), HOST + "/login/");
        assertEquals(EntryActivity.class.getName(), next(browse));
        // An error code of -2 loads the non-offline error asset rather than the offline one.
        browse.getWebView().getListener().onPageError(browse.getWebView(), "", -2);
        assertEquals("file:///android_asset/error_nonoffline.html", loaded(browse));
        // A kntr callback met during page loading is routed like the entry screen's: a nextUrl on
        // the host is loaded.
        browse.getWebView().getListener().onPageStarted(browse.getWebView(), "kntr://callback?nextUrl=" + HOST + "/town/");
        assertEquals(HOST + "/town/", loaded(browse));
        browse.getWebView().getListener().onPageStarted(browse.getWebView(), "kntr://callback?nextUrl=https://other.example/x");
        assertEquals(HOST, loaded(browse)); // only the game's own pages
        // The logout parameter clears the login and sends the user back to EntryActivity.
        browse.getWebView().getListener().onPageStarted(browse.getWebView(), "kntr://callback?logout=1");
        assertFalse(User.isLoggedIn());
        assertEquals(EntryActivity.class.getName(), next(browse));
    }

    @Test
    public void httpSignInAnswersOnlyTheGamesHosts() {
        // A one-element array lets the anonymous handler record which of its methods was called.
        String[] answer = new String[1];
        HttpAuthHandler handler = new HttpAuthHandler() {
            @Override public void proceed(String user, String password) { answer[0] = "proceed"; }
            @Override public void cancel() { answer[0] = "cancel"; }
        };
        // Another host is cancelled; the endpoint host proceeds.
        new KntrWebViewClient().onReceivedHttpAuthRequest(null, handler, "other.example", "realm");
        assertEquals("cancel", answer[0]);
        new KntrWebViewClient().onReceivedHttpAuthRequest(null, handler, KntrEndPoint.INSTANCE.getHOST(), "realm");
        assertEquals("proceed", answer[0]);
    }

    @Test
    public void loginDebugKeepsTheTokenOutOfCrashReports() throws Exception {
        BrowseActivity browse = loggedIn(new Intent());
        browse.getWebView().getListener().onPageStarted(browse.getWebView(), HOST + "/town/");
        // Reflection walks the private fields core, controller and userMetadata of the Crashlytics
        // instance to read its custom keys; these names must match that library's internals.
        Object controller = field(field(FirebaseCrashlytics.getInstance(), "core"), "controller");
        Map<String, String> keys = ((UserMetadata) field(controller, "userMetadata")).getCustomKeys();
        // The key only records that a token exists as the string true, and no key holds the token
        // itself.
        assertEquals("true", keys.get("SharedPreferenceNativeToken"));
        assertFalse(keys.containsValue("browse-token"));
    }

    /**
     * getDeclaredField looks only at the object's own runtime class, not its superclasses, so each
     * named field must be declared there.
     */
    static Object field(Object owner, String name) throws ReflectiveOperationException {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @Test
    public void tutorialShowsOverThePage() {
        BrowseActivity browse = loggedIn(new Intent());
        // A second call must neither fail nor detach the tutorial; afterwards the wrapper still
        // has a parent and the view model reports it open.
        TutorialViewHandlerKt.showTutorial(browse);
        TutorialViewHandlerKt.showTutorial(browse);
        assertNotNull(browse.getTutorialViewWrapper().getParent());
        assertTrue(browse.getTutorialViewModel().isTutorialOpen());
    }

    @Test
    public void touchesOnTheKunitoriButtonAndTheWebView() throws Exception {
        BrowseActivity browse = loggedIn(new Intent());
        boolean[] clicked = {false};
        KntrButton button = browse.getKntrButton();
        button.setListener(() -> clicked[0] = true);
        // The button is laid out at 100..200 so its position differs from its parent's origin,
        // while the touch coordinates 50 and 52 are relative to the button; the 2-pixel move still
        // ends as a click.
        button.layout(100, 100, 200, 200); // away from its parent's origin
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 50, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 52, 52, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 52, 52, 0));
        // The listener call is polled for, not asserted straight after the up event.
        await(() -> clicked[0]);

        // a drag goes to the scrolling parent: what its pre-scroll leaves is passed on as unconsumed
        int[] seen = new int[2];
        // The parent accepts every nested scroll, takes 5 pixels in pre-scroll, and records what
        // the web view reports afterwards.
        FrameLayout parent = new FrameLayout(browse) {
            @Override public boolean onStartNestedScroll(View child, View target, int axes) { return true; }
            @Override public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) { consumed[1] = 5; }
            @Override public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
                seen[0] = dyConsumed;
                seen[1] = dyUnconsumed;
            }
        };
        EnhancedWebView web = new EnhancedWebView(browse);
        parent.addView(web);
        // Down at y 500 and a move to 480 is a 20-pixel drag; the pre-scroll takes 5, so the
        // parent sees dyConsumed 0 and dyUnconsumed 15.
        web.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 500, 0));
        web.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 0, 480, 0));
        assertArrayEquals(new int[] {0, 15}, seen);
    }

    @Test
    public void kunitoriClaimPostsTheLocationWithAOneTimeKey() throws Exception {
        grantLocation();
        // A real account is created so the claim runs with a token the server knows.
        String token = new SignUpApiManager().getSignUpObservable("claimer", "abc123", "abc123", true, "")
                .toBlocking().first().getContents().getNative_token();
        User.login(token);
        BrowseActivity browse = Robolectric.buildActivity(BrowseActivity.class).setup().get();
        // Starting the claim shows GettingLocationFragment in android.R.id.content while the
        // screen waits for a fix.
        browse.startKunitori(false, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(browse.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof GettingLocationFragment);

        // With one-shot on, the fix goes straight to the claim: the button enters its getting
        // state and the back stack empties.
        LocationSetting.INSTANCE.setOneShotKntr(true);
        deliver(here());
        await(() -> browse.getViewModel().getKntrButtonState().isGetting().get());
        assertEquals(0, browse.getSupportFragmentManager().getBackStackEntryCount()); // the overlay is gone

        // what the view model hands the web view to post
        String[] post = new String[2];
        // A separate view model with its own listener captures the URL and body it asks the web
        // view to post.
        BrowseViewModel model = new BrowseViewModel(new BrowseViewModel.ViewModelListener() {
            @Override public void onErrorKunitori() { post[0] = "error"; }
            @Override public void shouldPostUrl(String url, byte[] data) { post[0] = url; post[1] = new String(data); }
        });
        model.postKunitori(here());
        await(() -> post[0] != null);
        assertEquals(HOST + "/api/areaget/get.html", post[0]);
        // The body starts with the token, then a onetimekey, and carries the coordinates from
        // here(); the body is the assertion message so a failure shows it.
        assertTrue(post[1], post[1].startsWith("token=" + token + "&onetimekey=") && post[1].contains("&lat=35.68&lng=139.76"));

        // no token: the server gives no one-time key
        User.logout();
        // With no token logged in, postKunitori ends in onErrorKunitori rather than a post.
        new BrowseViewModel(new BrowseViewModel.ViewModelListener() {
            @Override public void onErrorKunitori() { post[0] = "error"; }
            @Override public void shouldPostUrl(String url, byte[] data) { post[0] = url; }
        }).postKunitori(here());
        await(() -> "error".equals(post[0]));
    }

    static Location here() {
        Location here = new Location("gps");
        here.setLatitude(35.68);
        here.setLongitude(139.76);
        return here;
    }

    /** Location on, from GPS only (the app's context stays the first test's: its settings carry over). */
    static void grantLocation() {
        // Permissions are granted on the shadow of the app context, the context the location code
        // reads from.
        shadowOf((android.app.Application) App.Companion.getContext()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(locations()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The network provider is turned off so GPS is the only source, which lets a later test
        // leave no provider at all by disabling GPS.
        shadowOf(locations()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
    }

    static LocationManager locations() {
        return (LocationManager) App.Companion.getContext().getSystemService(Context.LOCATION_SERVICE);
    }

    /** A fix as Android delivers it: from the GPS provider to the listeners on the main thread. */
    static void deliver(Location fix) {
        // Idling first runs any listener registration still posted on the main looper, so the
        // simulated fix has someone to reach.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(locations()).simulateLocation(fix);
    }

    @Test
    public void kunitoriOverlayLeavesAfterAFixAMockFixAndAnError() throws Exception {
        grantLocation();
        BrowseActivity browse = loggedIn(new Intent());
        // With one-shot off, a fix opens SimpleKunitoriFragment on the back stack instead of
        // claiming at once.
        LocationSetting.INSTANCE.setOneShotKntr(false);
        browse.startKunitori(false, null);
        deliver(here());
        await(() -> browse.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof SimpleKunitoriFragment);
        assertEquals(1, browse.getSupportFragmentManager().getBackStackEntryCount());
        browse.onKunitori(null); // the dialog gave no location
        assertFalse(browse.getViewModel().getKntrButtonState().isGetting().get());
        assertEquals(0, browse.getSupportFragmentManager().getBackStackEntryCount());

        browse.startKunitori(false, null);
        Location mock = here();
        // A fix marked as mock still closes the overlay and leaves the button active.
        mock.setMock(true);
        deliver(mock);
        await(() -> browse.getSupportFragmentManager().getBackStackEntryCount() == 0);
        assertTrue(browse.getViewModel().getKntrButtonState().isActive().get());

        shadowOf(locations()).setProviderEnabled(LocationManager.GPS_PROVIDER, false); // no provider: an error
        browse.startKunitori(false, null);
        shadowOf(Looper.getMainLooper()).idle();
        // After the error no fragment at all remains, not even the getting-location overlay.
        assertTrue(browse.getSupportFragmentManager().getFragments().isEmpty());
    }

    @Test
    public void javascriptBridgeOpensTheNativeScreens() throws Exception {
        BrowseActivity browse = loggedIn(new Intent());
        // The bridge is built directly around the browse activity, which is passed to it twice.
        KntrWebJsInterface bridge = new KntrWebJsInterface(browse, browse, new KntrWebJsInterface.ScreenInfo());
        bridge.makeCampaignReport("campaign", "c01", "hint");
        // The report screen is started for a result, and the second argument arrives as the code
        // extra.
        Intent report = shadowOf(browse).getNextStartedActivityForResult().intent;
        assertEquals(ReportUploadActivity.class.getName(), report.getComponent().getClassName());
        assertEquals("c01", report.getStringExtra("code"));
        // A result carrying redirect_path is loaded as that path on HOST.
        browse.onActivityResult(1010, Activity.RESULT_OK, new Intent().putExtra("redirect_path", "/report/complete.html"));
        await(() -> (HOST + "/report/complete.html").equals(loaded(browse)));

        bridge.showPurchase();
        assertEquals(KntrPurchase.class.getName(), next(browse));

        // A TestScheduler is installed as the computation scheduler so timed waits move only when
        // advanceTimeBy is called; the reset in finally restores the real schedulers for later
        // tests.
        TestScheduler clock = new TestScheduler();
        RxJavaHooks.setOnComputationScheduler(s -> clock);
        try {
            bridge.playMovieAndLoadUrl(HOST + "/reward/");
            assertTrue(browse.getViewModel().isPlayingVideo());
            // Twenty-one one-second steps, each followed by a looper flush, outlast the wait;
            // afterwards the playing flag is clear and the reward URL is loaded anyway.
            for (int second = 0; second <= 20; second++) { // the ad never gets ready: the wait gives up
                clock.advanceTimeBy(1, TimeUnit.SECONDS);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            RxJavaHooks.reset();
        }
        assertFalse(browse.getViewModel().isPlayingVideo());
        assertEquals(HOST + "/reward/", loaded(browse));
    }

    @Test
    public void qrResultStartsTheClaimOrLoadsTheUrl() throws Exception {
        BrowseActivity browse = loggedIn(new Intent());
        Intent scanned = new Intent().putExtra("SCAN_RESULT", HOST + "/qr/");
        // A scanned URL on the host loads in the web view; an unknown host is handed out as an
        // ACTION_VIEW intent.
        browse.onActivityResult(49374, Activity.RESULT_OK, scanned);
        await(() -> (HOST + "/qr/").equals(loaded(browse)));
        browse.onActivityResult(49374, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "https://unknown.example/"));
        assertEquals(Intent.ACTION_VIEW, next(browse));
    }

    @Test
    public void versionUpNoticeShowsUntilClosed() {
        // Storing 300 under the key makes the notice appear over the page on start.
        PreferenceStorage.INSTANCE.setInt(VersionUpFragment.Companion.getKEY_UPDATE_CODE(), 300);
        BrowseActivity browse = loggedIn(new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        VersionUpFragment notice = (VersionUpFragment) browse.getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertNotNull(notice);
        notice.getCloseButton().performClick();
        // Closing the notice stores 372 under the same key.
        assertEquals(372, PreferenceStorage.INSTANCE.getInt(VersionUpFragment.Companion.getKEY_UPDATE_CODE(), 0));
    }
}
