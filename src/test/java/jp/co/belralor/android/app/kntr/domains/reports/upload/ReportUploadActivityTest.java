/*
 * Exercises ReportUploadActivity under Robolectric: the first-use prompt, the comment counter and
 * its 400-character limit, taking or picking a photo, send errors, sending a report, and
 * cancelling. Every test opens the activity through launch with the same extras; start first
 * stores whether the first-use prompt should show. Dialogs are found by fragment tag and their
 * buttons pressed, with the main looper idled after each step so posted work runs. photoFile is a
 * static field of the activity: tests write camera output to it and check that it is cleared.
 * Finished sends are checked against the reports the game server recorded.
 */
package jp.co.belralor.android.app.kntr.domains.reports.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static jp.co.belralor.android.app.kntr.standin.StandInRule.await;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.preference.PreferenceManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;


import jp.co.belralor.android.app.kntr.standin.StandInRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import jp.co.belralor.android.app.kntr.R;
import jp.co.belralor.android.app.kntr.domains.reports.upload.dialogs.PermissionPromptDialogFragment;
import jp.co.belralor.android.app.kntr.domains.reports.upload.dialogs.ShowImageFragment;

@RunWith(RobolectricTestRunner.class)
public class ReportUploadActivityTest {
    @Rule
    public StandInRule servers = new StandInRule();
    /**
     * Kept so that aShotSurvivesTheScreenBeingRecreated can recreate the same activity; each
     * launch overwrites it.
     */
    private ActivityController<ReportUploadActivity> controller;

    /** Started as BrowseActivity's JS bridge starts it. */
    private ReportUploadActivity start(boolean firstUse) {
        // Written with commit, so the flag is stored before the activity reads it during setup.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("winter2014ShouldShowInitPrompt", firstUse).commit();
        return launch();
    }

    private ReportUploadActivity launch() {
        // The hint extra is shown as the comment box's hint, as the first test checks.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReportUploadActivity.class)
                .putExtra("contents", "campaign").putExtra("code", "c01").putExtra("hint", "何を見つけましたか");
        // setup() runs the activity through create, start and resume; the idle below then runs
        // what it posted, such as the initPrompt dialog.
        controller = Robolectric.buildActivity(ReportUploadActivity.class, intent).setup();
        ReportUploadActivity activity = controller.get();
        idle();
        return activity;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AlertDialog dialog(Activity activity, String tag) {
        FragmentManager fm = ((ReportUploadActivity) activity).getSupportFragmentManager();
        // A missing tag fails on assertNotNull with the tag as message; a fragment that is not a
        // DialogFragment fails the cast.
        DialogFragment fragment = (DialogFragment) fm.findFragmentByTag(tag);
        assertNotNull(tag, fragment);
        // The cast holds only for dialogs that are android.app.AlertDialog instances.
        return (AlertDialog) fragment.getDialog();
    }

    /**
     * button is AlertDialog.BUTTON_POSITIVE or BUTTON_NEGATIVE; the idle afterwards lets the
     * click's work run.
     */
    private static void press(Activity activity, String tag, int button) {
        dialog(activity, tag).getButton(button).performClick();
        idle();
    }

    private static void type(Activity activity, String text) {
        ((EditText) activity.findViewById(R.id.layout_activity_reportupload_edittext_body)).setText(text);
    }

    private static String repeat(int n) {
        // A new char array is all '\0', so the replace gives n copies of あ; repeat(401) is one
        // character over the limit.
        return new String(new char[n]).replace('\0', 'あ');
    }

    /** Opens the send confirmation and confirms it. */
    private static void send(Activity activity) {
        // Send first opens the sendConfirm dialog; only the positive answer goes on to the empty
        // and length checks.
        activity.findViewById(R.id.layout_activity_reportupload_button_send).performClick();
        idle();
        press(activity, "sendConfirm", AlertDialog.BUTTON_POSITIVE);
    }

    @Test
    public void firstUsePromptOnceAndCommentCounter() {
        // First use: the initPrompt dialog is waiting after launch.
        ReportUploadActivity activity = start(true);
        EditText body = activity.findViewById(R.id.layout_activity_reportupload_edittext_body);
        TextView counter = activity.findViewById(R.id.layout_activity_reportupload_textview_wordcount);
        assertEquals("何を見つけましたか", body.getHint().toString());
        // The counter shows length/400; こんにちは is 5 characters.
        assertEquals("0/400", counter.getText().toString());
        type(activity, "こんにちは");
        assertEquals("5/400", counter.getText().toString());

        // Accepting the prompt clears the first-use flag.
        press(activity, "initPrompt", AlertDialog.BUTTON_POSITIVE);
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity)
                .getBoolean("winter2014ShouldShowInitPrompt", true));
        // launch keeps the stored flag, unlike start, so this second activity shows no prompt.
        assertNull(launch().getSupportFragmentManager().findFragmentByTag("initPrompt"));
    }

    @Test
    public void cameraPhotoPreviewFullScreenAndClear() throws Exception {
        // Both permissions are granted, so choosing the camera goes straight to the capture
        // intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ReportUploadActivity activity = start(false);
        View photoLayout = activity.findViewById(R.id.layout_activity_reportupload_relativelayout_photo);

        shoot(activity);
        assertEquals(View.VISIBLE, photoLayout.getVisibility());

        // Tapping the thumbnail puts ShowImageFragment in the full-screen container; system back
        // is dispatched before the next step.
        activity.findViewById(R.id.layout_activity_reportupload_imageview_photo).performClick();
        idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(
                R.id.layout_activity_reportupload_relativelayout_photofullscreen) instanceof ShowImageFragment);
        activity.getOnBackPressedDispatcher().onBackPressed();
        idle();

        activity.findViewById(R.id.layout_activity_reportupload_button_clearphoto).performClick();
        idle();
        // The photo is removed only after deleteImagePrompt is confirmed.
        press(activity, "deleteImagePrompt", AlertDialog.BUTTON_POSITIVE);
        assertEquals(View.GONE, photoLayout.getVisibility());
        assertNull(ReportUploadActivity.photoFile);

        activity.findViewById(R.id.layout_activity_reportupload_button_addphoto).performClick();
        idle();
        // Item 1 of the uploadImage list is the gallery; it starts ACTION_PICK on external images
        // with request code 1.
        shadowOf(dialog(activity, "uploadImage")).clickOnItem(1);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1, pick.requestCode);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
    }

    @Test
    public void cancelledShotLeavesNoPhotoAndDeniedCameraExplains() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ReportUploadActivity activity = start(false);
        activity.findViewById(R.id.layout_activity_reportupload_button_addphoto).performClick();
        idle();
        shadowOf(dialog(activity, "uploadImage")).clickOnItem(0);
        ShadowActivity.IntentForResult shot = shadowOf(activity).getNextStartedActivityForResult();
        // photoFile is already set when the capture starts, since other tests write to it, so a
        // cancelled result has to clear it.
        shadowOf(activity).receiveResult(shot.intent, Activity.RESULT_CANCELED, null);
        assertNull(ReportUploadActivity.photoFile);

        String[] asked = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // The result is delivered by hand with camera granted and storage denied; one denial is
        // enough for PermissionPromptDialogFragment to show.
        activity.onRequestPermissionsResult(ReportUploadActivity.REQUEST_CODE_CAMERA_PERMISSION, asked,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        idle();
        assertTrue(activity.getSupportFragmentManager().getFragments().get(0) instanceof PermissionPromptDialogFragment);
    }

    /** Opens the camera from the add-photo dialog; returns the request. */
    private static ShadowActivity.IntentForResult aim(ReportUploadActivity activity) {
        activity.findViewById(R.id.layout_activity_reportupload_button_addphoto).performClick();
        idle();
        // Item 0 of uploadImage is the camera; by the time the request is returned, photoFile
        // points at the file to write.
        shadowOf(dialog(activity, "uploadImage")).clickOnItem(0);
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    /**
     * A blank 40x30 PNG, small and decodable.
     */
    private static byte[] png() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    @Test
    public void aShotSurvivesTheScreenBeingRecreated() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The capture starts on the first instance, and its file is written before the recreate.
        aim(start(false));
        try (FileOutputStream out = new FileOutputStream(ReportUploadActivity.photoFile)) {
            out.write(png());
        }
        // recreate destroys and rebuilds the activity; the static photoFile outlives the old
        // instance, so the new one can still show the shot.
        ReportUploadActivity recreated = controller.recreate().get();
        // Delivered directly with request code 0, the camera's code as opposed to 1 for the
        // gallery.
        recreated.onActivityResult(0, Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, recreated.findViewById(R.id.layout_activity_reportupload_relativelayout_photo).getVisibility());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aShotThatCannotBeDecodedIsNeitherShownNorSent() throws Exception {
        // NATIVE graphics mode makes bitmap decoding real, so the three bytes written below fail
        // to decode.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ReportUploadActivity activity = start(false);
        ShadowActivity.IntentForResult shot = aim(activity);
        try (FileOutputStream out = new FileOutputStream(ReportUploadActivity.photoFile)) {
            out.write(new byte[]{1, 2, 3});
        }
        // An OK result with undecodable content hides the photo area and drops photoFile, so
        // nothing is left to send.
        shadowOf(activity).receiveResult(shot.intent, Activity.RESULT_OK, null);
        assertEquals(View.GONE, activity.findViewById(R.id.layout_activity_reportupload_relativelayout_photo).getVisibility());
        assertNull(ReportUploadActivity.photoFile);
    }

    @Test
    public void aPickWithoutAnOrientationRowIsShown() {
        // No permissions are granted, since only the gallery result is delivered.
        ReportUploadActivity activity = start(false);
        Uri picked = Uri.parse("content://kntr.test/photo/1");
        byte[] png = png();
        // The content resolver serves the PNG for this URI with no orientation data, and the photo
        // must still show.
        shadowOf(activity.getContentResolver()).registerInputStreamSupplier(picked, () -> new ByteArrayInputStream(png));
        // Request code 1 is the gallery pick, with the picked URI as the intent's data.
        activity.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_activity_reportupload_relativelayout_photo).getVisibility());
    }

    @Test
    public void commentLimitsRefuseEmptyAndOverLong() {
        ReportUploadActivity activity = start(false);
        // An empty comment stops at nobodyPrompt instead of sending.
        send(activity);
        assertNotNull(dialog(activity, "nobodyPrompt"));

        type(activity, repeat(401));
        assertEquals("401/400", ((TextView) activity.findViewById(
                R.id.layout_activity_reportupload_textview_wordcount)).getText().toString());
        // At 401 characters the send stops at wordCountPrompt with the over-limit title, and the
        // progress bar never appears.
        send(activity);
        assertEquals(activity.getString(R.string.dialog_send_error_wordcount_limit_title),
                shadowOf(dialog(activity, "wordCountPrompt")).getTitle().toString());
        assertEquals(View.GONE, activity.findViewById(
                R.id.layout_activity_reportupload_relativelayout_progressbar_top).getVisibility());
        press(activity, "wordCountPrompt", AlertDialog.BUTTON_POSITIVE);

        // 400 is accepted: the limit is inclusive, so no wordCountPrompt appears.
        type(activity, repeat(400));
        send(activity);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("wordCountPrompt"));
    }

    @Test
    public void sendErrorsShowTheirDialogAndKeepTheScreen() {
        ReportUploadActivity activity = start(false);
        // This second view model exists only to read its error message values.
        ReportUploadViewModel viewModel = new ReportUploadViewModel(activity);
        // Called directly: the image-size message gets its own dialog title, and the unknown
        // message gets the default title.
        activity.onFailureSaveApi(viewModel.getERROR_MESSAGE_IMAGE_SIZE_OVER());
        idle();
        assertEquals(activity.getString(R.string.dialog_send_error_image_size_title),
                shadowOf(dialog(activity, "failedToSendPrompt")).getTitle().toString());
        press(activity, "failedToSendPrompt", AlertDialog.BUTTON_POSITIVE);

        activity.onFailureSaveApi(viewModel.getERROR_MESSAGE_IMAGE_UNKNOWN());
        idle();
        assertEquals(activity.getString(R.string.dialog_send_error_default_title),
                shadowOf(dialog(activity, "failedToSendPrompt")).getTitle().toString());
        press(activity, "failedToSendPrompt", AlertDialog.BUTTON_POSITIVE);
        // Dismissing either error dialog leaves the activity open.
        assertFalse(activity.isFinishing());
    }

    /** Takes a photo with the camera (a small PNG written where the app asked). */
    private static void shoot(ReportUploadActivity activity) throws Exception {
        activity.findViewById(R.id.layout_activity_reportupload_button_addphoto).performClick();
        idle();
        shadowOf(dialog(activity, "uploadImage")).clickOnItem(0);
        ShadowActivity.IntentForResult shot = shadowOf(activity).getNextStartedActivityForResult();
        // The camera's output is the PNG written to photoFile, the file the capture intent was
        // started with.
        try (FileOutputStream out = new FileOutputStream(ReportUploadActivity.photoFile)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(activity).receiveResult(shot.intent, Activity.RESULT_OK, null);
    }

    private static void sendAndWait(ReportUploadActivity activity) throws Exception {
        // A non-empty comment under 400 characters, so the send passes both checks.
        type(activity, "駅前で見つけました");
        send(activity);
        // The send finishes asynchronously; await polls until the activity finishes, and it must
        // then carry RESULT_OK and a redirect_path extra.
        await(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertNotNull(shadowOf(activity).getResultIntent().getStringExtra("redirect_path"));
    }

    @Test
    public void sendPostsReportWithTheShownPhotoOnly() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ReportUploadActivity withPhoto = start(false);
        shoot(withPhoto);
        sendAndWait(withPhoto);
        // image_bytes is read as a string; a value other than "0" means the photo went with the
        // report.
        assertNotEquals("0", servers.game().reports().get(0).get("image_bytes"));

        ReportUploadActivity cancelled = launch();
        // This second activity first takes a shot, then opens the gallery pick and cancels it.
        shoot(cancelled);
        cancelled.findViewById(R.id.layout_activity_reportupload_button_addphoto).performClick();
        idle();
        shadowOf(dialog(cancelled, "uploadImage")).clickOnItem(1);
        ShadowActivity.IntentForResult pick = shadowOf(cancelled).getNextStartedActivityForResult();
        shadowOf(cancelled).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        // Cancelling the pick hides the photo area, and the send that follows reports image_bytes
        // "0"; only a shown photo is sent, even though a shot was taken before.
        assertEquals(View.GONE, cancelled.findViewById(R.id.layout_activity_reportupload_relativelayout_photo).getVisibility());
        sendAndWait(cancelled);
        // reports() holds reports in arrival order, so index 1 is this second send.
        assertEquals("0", servers.game().reports().get(1).get("image_bytes"));
    }

    @Test
    public void cancelAsksThenClosesCanceled() {
        ReportUploadActivity activity = start(false);
        activity.findViewById(R.id.layout_activity_reportupload_button_cancel).performClick();
        idle();
        // The negative answer keeps the activity open; the positive one below closes it with
        // RESULT_CANCELED.
        press(activity, "cancelPrompt", AlertDialog.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.layout_activity_reportupload_button_cancel).performClick();
        idle();
        press(activity, "cancelPrompt", AlertDialog.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
