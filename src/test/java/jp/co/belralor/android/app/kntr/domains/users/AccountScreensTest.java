/*
 * Exercises each account screen under Robolectric, building it with buildActivity().setup() and
 * driving it through its exposed views, view models and callbacks. account() creates an account
 * through SignUpApiManager and blocks for its token, so tests can log in or collide with an
 * existing ID. await from StandInRule polls conditions that wait on server replies, while idle()
 * only flushes work posted to the main looper. next() takes the next recorded started intent off
 * the shadow, returning null when none is left, so each call consumes one intent.
 */
package jp.co.belralor.android.app.kntr.domains.users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static jp.co.belralor.android.app.kntr.standin.StandInRule.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;


import jp.co.belralor.android.app.kntr.domains.users.entry.EntryActivity;
import jp.co.belralor.android.app.kntr.domains.users.login.LoginActivity;
import jp.co.belralor.android.app.kntr.domains.users.models.SignUpApiManager;
import jp.co.belralor.android.app.kntr.domains.users.registeremail.RegisterEmailActivity;
import jp.co.belralor.android.app.kntr.domains.users.signup.SignUpActivity;
import jp.co.belralor.android.app.kntr.domains.users.webview.WebViewActivity;
import jp.co.belralor.android.app.kntr.domains.users.webview.WebViewViewModel;
import jp.co.belralor.android.app.kntr.domains.web.browse.BrowseActivity;
import jp.co.belralor.android.app.kntr.domains.web.browse.views.FinishAppDialogFragment;
import jp.co.belralor.android.app.kntr.sharedmodels.KntrEndPoint;
import jp.co.belralor.android.app.kntr.sharedmodels.User;
import jp.co.belralor.android.app.kntr.standin.StandInRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The account screens (entry, login, sign-up, e-mail registration, web viewer) against the stand-in game server. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
    @Rule
    public StandInRule servers = new StandInRule();

    /**
     * The https origin of the game endpoint with no trailing slash; tests append paths to it and
     * compare whole loaded URLs.
     */
    static final String HOST = "https://" + KntrEndPoint.INSTANCE.getHOST();


    /** An account made through the app's own sign-up call; returns its token. */
    static String account(String id, String password) {
        // The password is passed as both password and confirmation, and toBlocking().first() waits
        // for the single reply before reading the native token from its contents.
        return new SignUpApiManager().getSignUpObservable(id, password, password, true, "")
                .toBlocking().first().getContents().getNative_token();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void entryCallbackStoresTheUserAndKeepsOnlyAnHttpsNextUrlOnTheHost() {
        EntryActivity entry = Robolectric.buildActivity(EntryActivity.class).setup().get();
        // The entry screen first loads the bare host in its web view.
        assertEquals(HOST, shadowOf(entry.getWebView()).getLastLoadedUrl());
        // back with no web history asks to leave
        entry.onBackPressed();
        idle();
        // The dialog is found by the simple class name of FinishAppDialogFragment, the tag the
        // lookup expects.
        assertNotNull(entry.getSupportFragmentManager().findFragmentByTag(FinishAppDialogFragment.class.getSimpleName()));

        // A callback with nativetoken logs the user in and starts BrowseActivity, passing the
        // nextUrl (the host plus /town/) unchanged in the nextUrl extra.
        entry.kntrCallback("kntr://callback?nativetoken=tok1&nextUrl=" + HOST + "/town/");
        assertTrue(User.isLoggedIn());
        Intent browse = next(entry);
        assertEquals(BrowseActivity.class.getName(), browse.getComponent().getClassName());
        assertEquals(HOST + "/town/", browse.getStringExtra("nextUrl"));

        // getNextUrl falls back to HOST both for plain http on the right host and for https on
        // another host, so only https on the game host passes through.
        assertEquals(HOST, entry.getNextUrl(android.net.Uri.parse("kntr://callback?nextUrl=http://" + KntrEndPoint.INSTANCE.getHOST() + "/x")));
        assertEquals(HOST, entry.getNextUrl(android.net.Uri.parse("kntr://callback?nextUrl=https://other.example/x")));

        // without a token the web view goes on to nextUrl
        entry.kntrCallback("kntr://callback?nextUrl=" + HOST + "/help/");
        // With no token no activity is started; the web view itself loads the host plus /help/.
        assertEquals(HOST + "/help/", shadowOf(entry.getWebView()).getLastLoadedUrl());
    }

    @Test
    public void agreeingToTheTermsGeneratesAnAccountAndOpensBrowse() throws Exception {
        EntryActivity entry = Robolectric.buildActivity(EntryActivity.class).setup().get();
        // Agreeing creates an account in the background, so login and finishing are polled with
        // await instead of asserted at once.
        entry.onClickAgreeButton();
        await(() -> User.isLoggedIn());
        await(() -> entry.isFinishing());
        assertEquals(BrowseActivity.class.getName(), next(entry).getComponent().getClassName());
    }

    @Test
    public void loginValidatesThenStoresTheTokenAndOpensBrowse() throws Exception {
        // An account is made and then logged out, so the login screen starts signed out with
        // credentials known to exist.
        account("player1", "pass1234");
        User.logout();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

        // Clicking with both fields empty sets both error messages without waiting for any reply.
        login.getLoginButton().performClick();
        assertNotNull(login.getViewModel().getLoginState().getLoginIdErrorMessage().get());
        assertNotNull(login.getViewModel().getLoginState().getPasswordErrorMessage().get());

        login.getLoginIdEditText().setText("player1");
        login.getPasswordEditText().setText("wrong999");
        login.getLoginButton().performClick();
        // The wrong password is refused by the server, shown as the login ID error, and the user
        // stays logged out.
        await(() -> login.getViewModel().getLoginState().getLoginIdErrorMessage().get() != null);
        assertFalse(User.isLoggedIn());

        login.getPasswordEditText().setText("pass1234");
        login.getLoginButton().performClick();
        await(() -> login.isFinishing());
        assertTrue(User.isLoggedIn());
        assertEquals(BrowseActivity.class.getName(), next(login).getComponent().getClassName());

        // A fresh login screen is used for the FAQ and back checks: FAQ opens WebViewActivity, and
        // back starts EntryActivity.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        again.getFaqButton().performClick();
        assertEquals(WebViewActivity.class.getName(), next(again).getComponent().getClassName());
        again.onBackPressed();
        assertEquals(EntryActivity.class.getName(), next(again).getComponent().getClassName());
    }

    @Test
    public void signUpNeedsTheTermsAndValidFieldsThenOpensEmailRegistration() throws Exception {
        User.logout();
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        // The sign-up button stays disabled until the agreement box is checked; idling lets that
        // change reach the button.
        assertFalse(signUp.getSignUpButton().isEnabled());
        signUp.getAgreementCheckBox().setChecked(true);
        idle();
        assertTrue(signUp.getSignUpButton().isEnabled());

        // an empty or short password keeps its error although the repeat rule passes
        signUp.getViewModel().validatePassword("");
        assertNotNull(signUp.getViewModel().getSignUpState().getPasswordErrorMessage().get());
        signUp.getViewModel().validatePassword("ab");
        assertNotNull(signUp.getViewModel().getSignUpState().getPasswordErrorMessage().get());
        // abbbb1 is six characters yet still gets an error, while abc123, of the same length, is
        // the first value that clears it.
        signUp.getViewModel().validatePassword("abbbb1");
        assertNotNull(signUp.getViewModel().getSignUpState().getPasswordErrorMessage().get());
        signUp.getViewModel().validatePassword("abc123");
        assertNull(signUp.getViewModel().getSignUpState().getPasswordErrorMessage().get());

        signUp.getLoginIdEditText().setText("newplayer");
        signUp.getPasswordEditText().setText("abc123");
        // The confirmation differs in its last character, so the click sets the confirm error at
        // once.
        signUp.getPasswordConfirmEditText().setText("abc124");
        signUp.getSignUpButton().performClick();
        assertNotNull(signUp.getViewModel().getSignUpState().getPasswordConfirmErrorMessage().get());

        // Registering taken first makes the next sign-up with the same ID fail on the server,
        // which shows as the login ID error.
        account("taken", "abc123");
        signUp.getLoginIdEditText().setText("taken");
        signUp.getPasswordConfirmEditText().setText("abc123");
        signUp.getSignUpButton().performClick();
        await(() -> signUp.getViewModel().getSignUpState().getLoginIdErrorMessage().get() != null);

        // The password fields still hold abc123, so only the ID changes; this attempt logs in and
        // moves on to RegisterEmailActivity.
        signUp.getLoginIdEditText().setText("newplayer");
        signUp.getSignUpButton().performClick();
        await(() -> signUp.isFinishing());
        assertTrue(User.isLoggedIn());
        assertEquals(RegisterEmailActivity.class.getName(), next(signUp).getComponent().getClassName());
    }

    @Test
    public void emailRegistrationSendsTheAddressOrSkipsToBrowse() throws Exception {
        // The token from a real account is stored so the registration call is made for a logged-in
        // user.
        User.login(account("mailer", "abc123"));
        RegisterEmailActivity register = Robolectric.buildActivity(RegisterEmailActivity.class).setup().get();
        // A string with no at-sign part is refused locally, so the error is set right after the
        // click.
        register.getEmailEditText().setText("not-an-address");
        register.getRegisterButton().performClick();
        assertNotNull(register.getViewModel().getRegisterEmailState().getEmailErrorMessage().get());

        register.getEmailEditText().setText("mailer@example.com");
        register.getRegisterButton().performClick();
        await(() -> register.isFinishing());
        assertEquals(BrowseActivity.class.getName(), next(register).getComponent().getClassName());

        // A second instance checks that skipping goes straight to BrowseActivity with nothing to
        // wait for.
        RegisterEmailActivity skipped = Robolectric.buildActivity(RegisterEmailActivity.class).setup().get();
        skipped.getSkipButton().performClick();
        assertEquals(BrowseActivity.class.getName(), next(skipped).getComponent().getClassName());
    }

    @Test
    public void webViewerSendsOtherHostsToTheBrowserAndClosesOnTheTopPage() {
        User.login("tok9");
        Intent intent = new Intent().putExtra(WebViewViewModel.Companion.getKEY_URL(), HOST + "/help/faq.html");
        ActivityController<WebViewActivity> controller = Robolectric.buildActivity(WebViewActivity.class, intent);
        // The calling activity is set on the shadow before setup, so the viewer runs as if
        // LoginActivity had started it for a result.
        shadowOf(controller.get()).setCallingActivity(new ComponentName(RuntimeEnvironment.getApplication(), LoginActivity.class));
        WebViewActivity viewer = controller.setup().get();
        assertEquals(HOST + "/help/faq.html", shadowOf(viewer.getWebView()).getLastLoadedUrl());

        // A page on another host is handed out as an ACTION_VIEW intent.
        viewer.getWebView().getListener().onPageStarted(viewer.getWebView(), "https://elsewhere.example/");
        assertEquals(Intent.ACTION_VIEW, next(viewer).getAction());
        viewer.getWebView().getListener().onPageStarted(viewer.getWebView(), "tel:0312345678"); // no java.net.URL for it
        assertFalse(viewer.isFinishing());
        // Reaching the host root page finishes the viewer with RESULT_OK.
        viewer.getWebView().getListener().onPageStarted(viewer.getWebView(), HOST + "/");
        assertTrue(viewer.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(viewer).getResultCode());

        // With no URL extra the viewer finishes during setup, still with RESULT_OK.
        ActivityController<WebViewActivity> noUrl = Robolectric.buildActivity(WebViewActivity.class, new Intent());
        shadowOf(noUrl.get()).setCallingActivity(new ComponentName(RuntimeEnvironment.getApplication(), LoginActivity.class));
        WebViewActivity ended = noUrl.setup().get();
        assertTrue(ended.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(ended).getResultCode());
    }
}
