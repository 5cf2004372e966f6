/*
 * Lets the user write a report of up to 400 characters, optionally attach a camera or gallery
 * photo, confirm through dialogs and hand the text and photo to ReportUploadViewModel, which
 * reports back through the Callback methods. Each dialog carries a request code, and
 * onActivityResult sends each code to its step: send confirm, camera and gallery results, image
 * removal, and cancel or error dialogs that close the screen. The chosen photo lives in the static
 * photoFile and the instance field photoUri. sendReport reads both, preferring the file, and every
 * cancel, failed decode or removal clears both. finish() only asks for confirmation, and
 * endActivity is what actually closes the screen.
 */
package jp.co.belralor.android.app.kntr.domains.reports.upload;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.PreferenceManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import jp.co.belralor.android.app.kntr.R;
import jp.co.belralor.android.app.kntr.domains.reports.upload.dialogs.CancelPromptDialogFragment;
import jp.co.belralor.android.app.kntr.domains.reports.upload.dialogs.ImagePickDialogFragment;
import jp.co.belralor.android.app.kntr.domains.reports.upload.dialogs.InitialPromptDialogFragment;
import jp.co.belralor.android.app.kntr.domains.reports.upload.dialogs.PermissionPromptDialogFragment;
import jp.co.belralor.android.app.kntr.domains.reports.upload.dialogs.SendConfirmDialogFragment;
import jp.co.belralor.android.app.kntr.domains.reports.upload.dialogs.ShowImageFragment;
import jp.co.belralor.android.app.kntr.domains.reports.upload.dialogs.SimpleOkCancelDialogFragment;
import jp.co.belralor.android.app.kntr.domains.reports.upload.dialogs.SimplePromptDialogFragment;
import jp.co.belralor.android.app.kntr.domains.reports.upload.models.ReportContents;
import jp.co.belralor.android.app.kntr.traditional.lib.KntrConst;
import jp.co.belralor.android.app.kntr.traditional.lib.KntrLog;

/**
 * Activity uploading Report.
 */
public class ReportUploadActivity
        extends FragmentActivity
        implements
        ReportUploadViewModel.Callback {

    /**
     * Limit of text in edit box.
     */
    private final int WORD_COUNT_LIMIT = 400;
    /**
     * Response timeout for getting an image.
     */
    private final int RESPONSE_TIMEOUT_GETIMAGE = 20000;
    /**
     * Connect timeout for getting an image.
     */
    private final int CONNECT_TIMEOUT_GETIMAGE = 20000;
    /**
     * Camera.
     */
    private final int REQUEST_CODE_CAMERA = 0;

    /**
     * Gallery.
     */
    private final int REQUEST_CODE_GALLERY = 1;
    /**
     * Send report.
     */
    private final int RESULT_CODE_SEND_CONFIRM = 20;

    /**
     * Request code for the error dialog raised when loading fails. In onActivityResult it closes
     * the screen whatever the dialog's result.
     */
    private final int RESULT_CODE_GET_REPORT_ERROR_DIALOG = 98;
    /**
     * Request code for the cancel prompt opened by finish(). In onActivityResult it closes the
     * screen with RESULT_CANCELED whatever the dialog's result.
     */
    private final int RESULT_CODE_CANCEL_DIALOG = 99;
    /**
     * Delete image.
     */
    private final int RESULT_CODE_DELETE_IMAGE = 30;

    /**
     * Selects the full-screen progress layer in showProgressBar and hideProgressBar. That layer
     * covers the screen while a report is being sent.
     */
    private final int PROGRESS_BAR_TYPE_TOP = 0;
    /**
     * Progress bar over the photo display area.
     */
    private final int PROGRESS_BAR_TYPE_IMAGE = 1;
    /**
     * Cancel button.
     */
    private ImageButton cancelButton;
    /**
     * Send button.
     */
    private Button sendButton;
    /**
     * Edit text area.
     */
    private EditText bodyEditText;
    /**
     * Current text count.
     */
    private TextView wordCountTextView;
    /**
     * Layout containing image.
     */
    private RelativeLayout imageLayout;
    /**
     * Upload image.
     */
    private ImageView photoImageView;
    /**
     * Delete upload image.
     */
    private ImageButton photoClearButton;
    /**
     * Photo add button.
     */
    private Button addPhotoButton;
    /**
     * Progress bar over the photo.
     */
    private ProgressBar photoProgressBar;
    /**
     * Progress layer covering the whole screen.
     */
    private RelativeLayout topProgressBar;
    /**
     * File taken by the camera.
     */
    public static File photoFile = null;

    /**
     * URI of the attached photo, set by both the camera and gallery branches. For a camera shot it
     * points at photoFile; for a gallery pick it is the picked content URI, which sendReport opens
     * as a stream.
     */
    private Uri photoUri = null;
    /**
     * Additional params.
     */
    private String userAgent, nativeToken, contents, code, hint;
    /** The view model. */
    private ReportUploadViewModel viewModel;

    /**
     * コンストラクタ。
     */
    public ReportUploadActivity() {
        // The view model is built here, before onCreate, with this activity as its Callback. It is
        // therefore present for every lifecycle method, and onDestroy unsubscribes it.
        super();
        viewModel = new ReportUploadViewModel(this);
    }

    /**
     * API呼び出しerror発生時にerrorダイアログ表示し閉じる。
     */
    private void dismissOnGetFailure() {
        // Hides only the photo progress bar, then shows an error dialog in dismissMode 1. That
        // dialog's request code makes onActivityResult close the screen.
        KntrLog.d("dismissOnGetFailure");
        /**
         * ProgressBar非表示
         */
        hideProgressBar(PROGRESS_BAR_TYPE_IMAGE);
        /**
         * ダイアログ表示 mode 1
         */
        SimplePromptDialogFragment spdFragment = new SimplePromptDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", getString(R.string.dialog_error_get_title));
        bundle.putString("message", getString(R.string.dialog_error_get_message));
        bundle.putInt("dismissMode", 1);
        spdFragment.setArguments(bundle);
        spdFragment.setTargetFragment(null, RESULT_CODE_GET_REPORT_ERROR_DIALOG);
        spdFragment.show(getSupportFragmentManager(), "getReportError");
    }

    /**
     * Get bitmap img from uri.
     * @param uri uri
     * @return bitmap
     */
    private Bitmap getBitmapFromUri(Uri uri) {
        // First pass decodes only the bounds. With inJustDecodeBounds set, decodeStream fills
        // outWidth and outHeight without allocating pixels, which gives the sample size for the
        // real decode.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        try {
            InputStream is = getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(is, null, options);
            is.close();
        } catch (FileNotFoundException e) {
            KntrLog.printStackTrace(e);
        } catch (IOException e) {
            KntrLog.printStackTrace(e);
        }

        // If opening or reading the stream failed, the bounds left here are used as they are.
        int picHeight = options.outHeight;
        int picWidth = options.outWidth;

        int viewHeight = photoImageView.getHeight();
        int viewWidth = photoImageView.getWidth();

        // Doubles the sample size while half the scaled image is still larger than the view in
        // both dimensions. Example: a 4000x3000 photo and a 1000x750 view give 2000>1000 and
        // 1500>750, so scale becomes 2. Then 1000>1000 fails, so the loop stops and the image
        // decodes at about 2000x1500.
        int scale = 1;
        if (picHeight > viewHeight || picWidth > viewWidth) {
            while ((picHeight / 2 / scale > viewHeight) && (picWidth / 2 / scale > viewWidth)) {
                scale = scale * 2;
            }
        }

        // Second pass decodes real pixels at the chosen power-of-two sample size. The stream is
        // opened again because the first pass consumed it.
        options.inJustDecodeBounds = false;
        options.inSampleSize = scale;

        try {
            InputStream is = getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);
            is.close();
            return bitmap;
        } catch (FileNotFoundException e) {
            KntrLog.printStackTrace(e);
        } catch (IOException e) {
            KntrLog.printStackTrace(e);
        }
        // Reached only when the second open or close throws. Callers treat null as "nothing to
        // show" and clear the photo.
        return null;
    }

    /**
     * progressbar非表示。
     *
     * @param progressBarType 対象のprogressbar種別。
     */
    private void hideProgressBar(int progressBarType) {
        // The top layer is removed from layout (GONE), while the photo bar only turns INVISIBLE
        // and keeps its space in the layout. Any other type value does nothing.
        if (progressBarType == PROGRESS_BAR_TYPE_TOP) {
            topProgressBar.setVisibility(View.GONE);
        } else if (progressBarType == PROGRESS_BAR_TYPE_IMAGE) {
            photoProgressBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Initiating User Interface.
     */
    private void initUi() {
        // 写真を添付
        addPhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The pick dialog's listener shown here handles the camera choice. Gallery results
                // arrive in onActivityResult under REQUEST_CODE_GALLERY.
                ImagePickDialogFragment addPhotoDialog = new ImagePickDialogFragment();
                addPhotoDialog.setOnDialogButtonClickListener(new ImagePickDialogFragment.OnDialogButtonClickListener() {
                    @Override
                    public void onCameraClicked() {
                        // Runtime permissions exist from API 23. Below that the camera opens at
                        // once.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (!isGranted(Manifest.permission.CAMERA) || !isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                String[] permission = new String[]{
                                        Manifest.permission.CAMERA,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                                };
                                // Asks for both permissions together, even if only one is missing.
                                // onRequestPermissionsResult then opens the camera only if all are
                                // granted.
                                requestPermissions(permission, REQUEST_CODE_CAMERA_PERMISSION);
                                return;
                            }
                        }
                        openCamera();
                    }
                });
                addPhotoDialog.show(getSupportFragmentManager(), "uploadImage");
            }
        });

        sendButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Sending starts only after confirmation. onActivityResult calls sendReport when
                // this dialog returns RESULT_CODE_SEND_CONFIRM with RESULT_OK.
                SendConfirmDialogFragment scdFragment = new SendConfirmDialogFragment();
                scdFragment.setTargetFragment(null, RESULT_CODE_SEND_CONFIRM);
                scdFragment.show(getSupportFragmentManager(), "sendConfirm");
            }
        });

        // キャンセルボタン押下
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Calls the overridden finish(), so the cancel button shows the cancel prompt
                // instead of closing right away.
                finish();
            }
        });

        // 文字数カウント
        wordCountTextView.setText("0" + "/" + WORD_COUNT_LIMIT);
        // A hint passed in the intent overrides the default string resource. A missing extra falls
        // back to it.
        String hint = (this.hint != null)
                ? this.hint
                : getString(R.string.comment_hint_default);
        bodyEditText.setHint(hint);

        bodyEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Counts the field's full length after each change, not the changed span. The
                // counter updates on pastes and deletions as well as typing.
                int textCount = bodyEditText.length();
                if (textCount > WORD_COUNT_LIMIT) {

                    // Past the limit the count turns red but input is not blocked. sendReport
                    // rejects the text later. Example: 405 characters show a red 405 followed by
                    // /400.
                    wordCountTextView.setText(Html.fromHtml("<font color=red>" + textCount + "</font>"
                            + "/" + WORD_COUNT_LIMIT));
                } else {
                    wordCountTextView.setText(textCount + "/" + WORD_COUNT_LIMIT);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });

        // 写真を全画面表示
        photoImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the full-screen viewer as a fragment added over the photo full-screen
                // container. Because it is on the back stack, Back removes it instead of leaving
                // the activity.
                ShowImageFragment showImageFragment = new ShowImageFragment();
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.addToBackStack("help");
                fragmentTransaction.setCustomAnimations(R.anim.rapid_fade_in, R.anim.rapid_fade_out, R.anim.rapid_fade_in,
                        R.anim.rapid_fade_out);
                fragmentTransaction.add(R.id.layout_activity_reportupload_relativelayout_photofullscreen,
                        showImageFragment);
                fragmentTransaction.commit();
            }
        });

        // 写真の選択解除
        photoClearButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The removal prompt uses fixed Japanese title and message text. On OK,
                // onActivityResult hides the photo and clears photoFile and photoUri.
                SimpleOkCancelDialogFragment sockdfFragment = new SimpleOkCancelDialogFragment();
                Bundle bundle = new Bundle();
                bundle.putString("title", "選択を解除");
                bundle.putString("message", "現在の選択を解除しますか？");
                sockdfFragment.setArguments(bundle);
                sockdfFragment.setTargetFragment(null, RESULT_CODE_DELETE_IMAGE);
                sockdfFragment.show(getSupportFragmentManager(), "deleteImagePrompt");
            }
        });
        // A clickable view consumes touches. While the top progress layer is visible, taps do not
        // reach the buttons underneath, so the report cannot be sent twice.
        topProgressBar.setClickable(true);
    }

    /**
     * ui要素初期化。
     */
    private void initUiElements() {
        // Every view is looked up after setContentView in onCreate and before initUi, which adds
        // listeners to these fields.
        cancelButton = (ImageButton) findViewById(R.id.layout_activity_reportupload_button_cancel);
        sendButton = (Button) findViewById(R.id.layout_activity_reportupload_button_send);
        bodyEditText = (EditText) findViewById(R.id.layout_activity_reportupload_edittext_body);
        wordCountTextView = (TextView) findViewById(R.id.layout_activity_reportupload_textview_wordcount);

        imageLayout = (RelativeLayout) findViewById(R.id.layout_activity_reportupload_relativelayout_photo);
        photoImageView = (ImageView) findViewById(R.id.layout_activity_reportupload_imageview_photo);
        photoClearButton = (ImageButton) findViewById(R.id.layout_activity_reportupload_button_clearphoto);
        photoProgressBar = (ProgressBar) findViewById(R.id.layout_activity_reportupload_progressbar_photo);
        addPhotoButton = (Button) findViewById(R.id.layout_activity_reportupload_button_addphoto);
        topProgressBar = (RelativeLayout) findViewById(R.id.layout_activity_reportupload_relativelayout_progressbar_top);
    }

    /**
     * Check perms.
     * @param permission Permission code
     * @return Is permitted
     */
    private boolean isGranted(final String permission) {
        // Returns true only for PERMISSION_GRANTED. Both the denied state and any other result
        // count as not granted.
        return ContextCompat.checkSelfPermission(getBaseContext(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * カメラ機能起動。カメラ起動後（起動成功時、起動失敗時に）onActivityResultが呼ばれる。
     */
    private void openCamera() {
        KntrLog.d("Use Camera");
        // Names the file by local time to the second, for example 20240101-093000.jpg. Two shots
        // in the same second would share a name.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd-HHmmss",
                Locale.JAPAN);
        Date now = new Date();
        String fileName = sdf.format(now) + ".jpg";

        // Photos go under Pictures/Kntr in shared external storage. mkdirs creates any missing
        // parents and does nothing harmful if the directory already exists.
        String dirPath = Environment.getExternalStorageDirectory()
                + File.separator + "Pictures" + File.separator + "Kntr";

        File dir = new File(dirPath);
        dir.mkdirs();

        // camera intent
        Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Set before launch and read back in onActivityResult to locate the photo, since the
        // camera writes to this path; a cancelled shot clears it again.
        photoFile = new File(dirPath, fileName);
        // A file URI as EXTRA_OUTPUT tells the camera app to write the full-size image to
        // photoFile, instead of returning a thumbnail in the result intent.
        Uri uri = Uri.fromFile(photoFile);
        intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, uri);

        // The capture intent is wrapped in a chooser, so the user can pick among camera apps. The
        // result returns to onActivityResult with REQUEST_CODE_CAMERA.
        startActivityForResult(
                Intent.createChooser(intentCamera, getString(R.string.dialog_img_select_title)),
                REQUEST_CODE_CAMERA);
    }

    /**
     * Validates the input and sends the report via the API.
     */
    private void sendReport() {
        // The full-screen layer goes up before validation. Each early return below hides it again
        // before showing its dialog, so the screen is never left blocked.
        showProgressBar(PROGRESS_BAR_TYPE_TOP);

        ReportContents reportContents = new ReportContents();
        String bodyText = bodyEditText.getText().toString();
        // Rule: the comment must hold 1 to WORD_COUNT_LIMIT characters. Zero characters and, for
        // example, 401 characters each stop here with their own prompt, and the view model is not
        // called.
        if (bodyText.length() <= 0) {
            hideProgressBar(PROGRESS_BAR_TYPE_TOP);
            showSimplePromptDialog(
                "nobodyPrompt",
                R.string.dialog_send_error_bodyless_title,
                R.string.dialog_send_error_bodyless_message,
                0
            );
            return;
        }
        if (bodyText.length() > WORD_COUNT_LIMIT) {
            hideProgressBar(PROGRESS_BAR_TYPE_TOP);
            showSimplePromptDialog(
                "wordCountPrompt",
                R.string.dialog_send_error_wordcount_limit_title,
                R.string.dialog_send_error_wordcount_limit_message,
                0
            );
            return;
        }
        reportContents.setComment(bodyText);
        // A camera file wins over a URI. The gallery branch and a cancelled shot clear photoFile,
        // so a gallery pick is sent as a stream instead.
        if (photoFile != null) {
            reportContents.setPhotoFile(photoFile);
        } else if (photoUri != null) {
            try {
                KntrLog.d(photoUri.toString());
                InputStream stream = getContentResolver().openInputStream(photoUri);
                reportContents.setPhotoStream(stream);
            } catch (FileNotFoundException e) {
                KntrLog.printStackTrace(e);
                // The shown photo can't be sent: tell the user rather than send the report without it.
                hideProgressBar(PROGRESS_BAR_TYPE_TOP);
                showSimplePromptDialog("failedToSendPrompt", R.string.dialog_send_error_image_send_fail_title,
                        R.string.dialog_send_error_image_send_fail_message, 0);
                return;
            }
        }
        // Passes the contents and code extras from the launching intent along with the report. The
        // result comes back through onSuccessSaveApi or onFailureSaveApi, which hide or replace
        // the progress layer.
        viewModel.saveReport(contents, code, reportContents);
    }

    /**
     * progressbar表示。
     *
     * @param progressBarType 対象のprogressbar種別。
     */
    private void showProgressBar(int progressBarType) {
        // Mirrors hideProgressBar: both bars become VISIBLE, and an unknown type does nothing.
        if (progressBarType == PROGRESS_BAR_TYPE_TOP) {
            topProgressBar.setVisibility(View.VISIBLE);
        } else if (progressBarType == PROGRESS_BAR_TYPE_IMAGE) {
            photoProgressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * ダイアログ表示。引数のtagを他のダイアログのtagと重複なければ使い回ししても可能。
     *
     * @param tag　ダイアログを識別するタグ。
     * @param title　　ダイアログタイトル（R.string.***）。
     * @param message　　ダイアログメッセージ（R.string.***）。
     * @param dismissMode ダイアログに渡す dismissMode。
     */
    private void showSimplePromptDialog(
            String tag, int title, int message, int dismissMode) {
        KntrLog.d(tag);
        // Unlike the other dialogs, no target request code is set here. onActivityResult therefore
        // has no step tied to closing these prompts.
        SimplePromptDialogFragment spdFragment = new SimplePromptDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title",
                getString(title));
        bundle.putString("message",
                getString(message));
        bundle.putInt("dismissMode", dismissMode);
        spdFragment.setArguments(bundle);
        spdFragment.show(getSupportFragmentManager(), tag);
    }

    /**
     * endActivity.
     *
     * @param resultCode　　 resultcode代入。
     * @param intent　　intent代入。
     */
    public void endActivity(int resultCode, Intent intent) {

        KntrLog.d("endActivity....");

        // Calls setResult(resultCode, intent) only when there is data to return. Otherwise it
        // calls the overload without data.
        if (intent != null) {
            setResult(resultCode, intent);
        } else {
            setResult(resultCode);
        }

        // super.finish() is called directly, because this class's own finish() only shows the
        // cancel prompt. All paths that really close the screen go through here.
        super.finish();
    }

    /**
     * 確認ダイアログを表示して、YESの場合にActivityをfinishする。
     *
     */
    @Override
    public void finish() {
        // Every finish() call, whether from the cancel button or elsewhere, shows the prompt
        // instead of closing. The activity closes only when onActivityResult gets
        // RESULT_CODE_CANCEL_DIALOG and calls endActivity.
        CancelPromptDialogFragment cpdFragment = new CancelPromptDialogFragment();
        cpdFragment.setTargetFragment(null, RESULT_CODE_CANCEL_DIALOG);
        cpdFragment.show(getSupportFragmentManager(), "cancelPrompt");
        return;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        KntrLog.d("onActivityResult--------");
        // The branches are separate ifs, not else-ifs, but the request codes 0, 1, 20, 30, 98 and
        // 99 differ, so at most one request-code group matches a call. The camera and gallery
        // codes can match both their success branch and the cancel branch, which test different
        // result codes.
        if ((requestCode == RESULT_CODE_CANCEL_DIALOG)
                || (requestCode == RESULT_CODE_GET_REPORT_ERROR_DIALOG)) {
            KntrLog.d("finishing activity...");
            endActivity(RESULT_CANCELED, null);
        }

        // send confirm
        if (requestCode == RESULT_CODE_SEND_CONFIRM && resultCode == RESULT_OK) {
            sendReport();
        }
        // camera input
        if (requestCode == REQUEST_CODE_CAMERA) {

            // photoFile is needed here because the camera writes to that file and returns no image
            // data in the intent.
            if (photoFile != null && resultCode == RESULT_OK) {
                KntrLog.d("Camera input");
                photoUri = Uri.fromFile(photoFile);

                Bitmap bitmap = getBitmapFromUri(photoUri);
                if (bitmap == null) {
                    // Nothing could be decoded: as on a cancel, no photo is shown or sent.
                    photoFile = null;
                    photoUri = null;
                    imageLayout.setVisibility(View.GONE);
                    return;
                }

                // Reads rotation from the JPEG's EXIF orientation tag. If the file cannot be read,
                // the image stays ORIENTATION_NORMAL, with no rotation.
                ExifInterface exif = null;
                int orientation = ExifInterface.ORIENTATION_NORMAL;

                try {
                    exif = new ExifInterface(photoFile.toString());
                } catch (IOException e) {
                    KntrLog.printStackTrace(e);
                }

                if (exif != null) {
                    orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                            ExifInterface.ORIENTATION_NORMAL);
                }

                Matrix matrix = new Matrix();
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        matrix.postRotate(90);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        matrix.postRotate(180);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        matrix.postRotate(270);
                        break;
                    default:
                        matrix.postRotate(0);
                        break;
                }

                // Applies the rotation by copying the sampled bitmap through the matrix. Filtering
                // (true) smooths the result, and a 90 or 270 degree turn swaps width and height.
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                        matrix, true);

                photoImageView.setImageBitmap(bitmap);
                imageLayout.setVisibility(View.VISIBLE);
            }
        }

        // gallery input
        if (requestCode == REQUEST_CODE_GALLERY && intent != null && resultCode == RESULT_OK) {
            // A gallery pick replaces any earlier camera shot. Clearing the static file makes
            // sendReport fall through to photoUri.
            if (photoFile != null) {
                photoFile = null;
            }
            KntrLog.d("onActivityResult : " + intent.getData().toString());
            photoUri = intent.getData();
            KntrLog.d("onActivityResult : " + String.valueOf(photoUri.getPath()));

            Bitmap bitmap = getBitmapFromUri(photoUri);
            if (bitmap == null) {
                // Nothing could be decoded: as on a cancel, no photo is shown or sent.
                photoFile = null;
                photoUri = null;
                imageLayout.setVisibility(View.GONE);
                return;
            }

            Matrix matrix = new Matrix();
            // Gallery images are rotated using the media store's ORIENTATION column, in degrees,
            // rather than EXIF.
            Cursor cursor = getContentResolver().query(photoUri, new String[]{
                    MediaStore.Images.ImageColumns.ORIENTATION
            }, null, null, null);

            // Without a cursor or its one row the photo is left unrotated.
            int orientation = 0;
            if (cursor == null || cursor.getCount() != 1) {
                matrix.postRotate(0);
            } else {
                cursor.moveToFirst();
                orientation = cursor.getInt(0);
            }
            if (cursor != null) {
                cursor.close();
            }

            // Only exact values 90, 180 and 270 rotate. Any other value, including 0, leaves the
            // image upright.
            switch (orientation) {
                case 90:
                    matrix.postRotate(90);
                    break;
                case 180:
                    matrix.postRotate(180);
                    break;
                case 270:
                    matrix.postRotate(270);
                    break;
                default:
                    matrix.postRotate(0);
            }
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                    matrix, true);

            photoImageView.setImageBitmap(bitmap);
            imageLayout.setVisibility(View.VISIBLE);
        }

        // camera or gallery cancel
        if ((requestCode == REQUEST_CODE_CAMERA || requestCode == REQUEST_CODE_GALLERY)
                && resultCode == RESULT_CANCELED) {
            // Covers both sources. After a cancel no photo remains attached, even if one was
            // chosen earlier, and the add button shows again.
            KntrLog.d("cancel camera or gallery");
            // The photo is hidden, so neither the camera file nor the picked URI is sent.
            photoFile = null;
            photoUri = null;
            imageLayout.setVisibility(View.GONE);
            addPhotoButton.setVisibility(View.VISIBLE);
        }
        // clear image
        if (requestCode == RESULT_CODE_DELETE_IMAGE && resultCode == RESULT_OK) {
            KntrLog.d("delete image");

            imageLayout.setVisibility(View.GONE);
            addPhotoButton.setVisibility(View.VISIBLE);

            // Clears the shown image as well as hiding it, so the old bitmap is not displayed if
            // the layout becomes visible again.
            photoImageView.setImageResource(R.color.transparent);

            photoFile = null;
            photoUri = null;

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initUiElements looks up views by id.
        setContentView(R.layout.layout_activity_report_upload);

        // strict mode
        setStrictMode();

        // get intent content
        Intent intent = getIntent();
        // Every extra may be absent and then stays null. hint is checked in initUi, while contents
        // and code go to the view model unchecked.
        userAgent = intent.getStringExtra("user_agent");
        nativeToken = intent.getStringExtra("user_token");
        contents = intent.getStringExtra("contents");
        code = intent.getStringExtra("code");
        hint = intent.getStringExtra("hint");

        // The token is logged only as *** or null, never its value.
        KntrLog.d("Intent内容 : " + "\n" + "userAgent : " + userAgent + "\n" + "nativeToken : "
                + (nativeToken != null ? "***" : null) + "\n" + "contents/code : " + contents + "/" + code + "\n" + "hint : "
                + hint);

        initUiElements();
        initUi();

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // The first-use prompt shows unless this preference has been set to false. The default is
        // true.
        boolean shouldShowInitPrompt = sp.getBoolean("winter2014ShouldShowInitPrompt", true);

        // おためしプロンプト
        if (shouldShowInitPrompt) {
            InitialPromptDialogFragment ipdFragment = new InitialPromptDialogFragment();
            ipdFragment.show(this.getSupportFragmentManager(), "initPrompt");
        }
    }

    @Override
    public void onDestroy() {
        /** static なので終了時にクリアする。A recreation (e.g. rotation) keeps it for the camera's result. */
        if (isFinishing()) {
            // photoFile is static and so outlives this instance. It is cleared only when the
            // activity truly ends. A recreation keeps it, so a camera result that arrives in the
            // new instance can still find the file.
            photoFile = null;
        }
        super.onDestroy();
        // Unsubscribes the view model after the activity's own teardown. Results arriving after
        // that are not delivered.
        viewModel.unsubscribe();
    }

    /**
     * API send failure callback.
     * @param errorMessage error message
     */
    @Override
    public void onFailureSaveApi(String errorMessage) {
        int title;
        int message;

        // Matches the error text exactly against the view model's known messages to choose title
        // and message resources. Any other text gets the default send-error dialog. errorMessage
        // must be non-null, since equals is called on it.
        if (errorMessage.equals(viewModel.getERROR_MESSAGE_COMMENT_INVALID())) {
            title = R.string.dialog_send_error_invalid_character_title;
            message = R.string.dialog_send_error_invalid_character_message;
        } else if (errorMessage.equals(viewModel.getERROR_MESSAGE_IMAGE_FORMAT())) {
            title = R.string.dialog_send_error_invalid_filetype_title;
            message = R.string.dialog_send_error_invalid_filetype_message;
        } else if (errorMessage.equals(viewModel.getERROR_MESSAGE_IMAGE_SIZE_OVER())) {
            title = R.string.dialog_send_error_image_size_title;
            message = R.string.dialog_send_error_image_size_message;
        } else if (errorMessage.equals(viewModel.getERROR_MESSAGE_IMAGE_STORE())) {
            title = R.string.dialog_send_error_image_send_fail_title;
            message = R.string.dialog_send_error_image_send_fail_message;
        } else {
            title = R.string.dialog_send_error_default_title;
            message = R.string.dialog_send_error_default_message;
        }

        // Hides the full-screen layer so the user can edit and retry once the dialog closes.
        hideProgressBar(PROGRESS_BAR_TYPE_TOP);
        showSimplePromptDialog("failedToSendPrompt", title, message, 0);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        KntrLog.d("onRequestPermissionsResult: RequestCode: " + requestCode +
                ", Permissions: " + Arrays.toString(permissions) +
                ", Results: " + Arrays.toString(grantResults));
        if (requestCode == REQUEST_CODE_CAMERA_PERMISSION) {
            // Starts false for an empty permissions array, as when the request is interrupted.
            // Otherwise every grant result must be PERMISSION_GRANTED. Example: CAMERA granted but
            // storage denied gives false.
            boolean allGranted = permissions.length > 0;
            for (int result : grantResults) {
                allGranted &= (result == PackageManager.PERMISSION_GRANTED);
            }
            if (allGranted) {
                openCamera();
            } else {
                // Adds the permission prompt with commitAllowingStateLoss, since this callback can
                // arrive after the activity state has been saved.
                PermissionPromptDialogFragment fragment = new PermissionPromptDialogFragment();
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.add(fragment, null);
                transaction.commitAllowingStateLoss();

                imageLayout.setVisibility(View.GONE);
                addPhotoButton.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onSuccessSaveApi(String redirectUrl) {
        // Returns the redirect target to the caller as the redirect_path extra with RESULT_OK,
        // closing without the cancel prompt.
        Intent intent = new Intent();
        intent.putExtra("redirect_path", redirectUrl);
        endActivity(RESULT_OK, intent);
    }

    /**
     * Request code for a camera permission.
     */
    public static final int REQUEST_CODE_CAMERA_PERMISSION = 1;

    /**
     * strict設定。
     */
    protected void setStrictMode() {
        // Debug builds log every detected thread and VM policy violation. Release builds allow
        // everything, including disk and network work on the main thread.
        if (KntrConst.isDebugMode()) {
            // debug mode
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectAll().penaltyLog().build());
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectAll().penaltyLog()
                    .build());

        } else {
            // release mode
            StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX);
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
        }
    }
}
