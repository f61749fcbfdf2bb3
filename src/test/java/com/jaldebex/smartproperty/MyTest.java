/*
 * Exercises the "my" tab after a real login: the shown profile and community picker, the avatar
 * upload from the gallery, the permission gate on the avatar popup, the password change screen and
 * the log-out dialog. openMyTab logs in, switches to the tab and waits for the profile answer. The
 * avatar tests go through tapAvatar and pickFromTheGallery, which hand back a content URI as the
 * picked photo. Gallery answers that URI's query with a file the test controls, and DataManager is
 * called directly to read what the server stored.
 */
package com.jaldebex.smartproperty;

import static com.jaldebex.smartproperty.Support.pref;
import static com.jaldebex.smartproperty.Support.server;
import static com.jaldebex.smartproperty.Support.type;
import static com.jaldebex.smartproperty.Support.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.jaldebex.smartproperty.service.DataManager;
import com.jaldebex.smartproperty.ui.MainActivity;
import com.jaldebex.smartproperty.ui.SmartPropertyLoginActivity;
import com.jaldebex.smartproperty.ui.UpdatePasswordActivity;
import com.jaldebex.smartproperty.ui.fragment.MyFragment;
import com.jaldebex.smartproperty.utils.SharedPreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

/** Jobs 8-11: the "my" tab's profile, community, avatar, password change and log out. */
@RunWith(RobolectricTestRunner.class)
public class MyTest {

    /**
     * Set by openMyTab, which each test calls first.
     */
    private MainActivity main;
    private MyFragment my;

    /** The gallery's media store: answers a picked photo's file path, as MyFragment queries it. */
    public static class Gallery extends ContentProvider {
        /**
         * Robolectric creates the provider instance when the avatar test registers it under the
         * authority "media", so the path is a static field assigned before the pick; it stays set
         * after that test.
         */
        static String path;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Every query, whatever its URI, projection or selection, gets one row whose only
            // column, MediaStore.Images.Media.DATA, holds the path.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            // A fixed type for any URI; insert, delete and update change nothing.
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private void openMyTab(String phone) {
        main = Support.logIn(phone);
        main.findViewById(R.id.tab_my).performClick();
        my = Support.fragment(main, MyFragment.class);
        // The name is filled only once the profile answer has arrived, so a non-empty name marks
        // the tab as loaded.
        waitUntil(() -> ((TextView) my.getView().findViewById(R.id.user_name)).getText().length() > 0);
    }

    private String text(int id) {
        return ((TextView) my.getView().findViewById(id)).getText().toString();
    }

    private PopupWindow tapAvatar() {
        my.getView().findViewById(R.id.user_icon).performClick();
        // Idling lets any work the click queued on the main looper run; getLatestPopupWindow gives
        // null if no popup was shown.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private void pickFromTheGallery() {
        PopupWindow popup = tapAvatar();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.btn_pop_album).performClick();
        // The album button starts a pick for a result, which Robolectric records instead of
        // running.
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The result URI has the authority "media", which Gallery answers once registered, so the
        // app's query on it yields the temp file's path.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/1")));
    }

    @Test
    public void profileIsShownAndPickingACommunityStoresIt() {
        openMyTab("13800000001");
        assertEquals("张伟", text(R.id.user_name));
        assertEquals("溧阳花园", text(R.id.village));
        assertEquals("工程部", text(R.id.user_department));
        Spinner spinner = my.getView().findViewById(R.id.spinner);
        // The spinner fills from the login info answer, so it is awaited; position 1 is the second
        // community.
        waitUntil(() -> spinner.getCount() == 2);
        assertEquals("天目湖小区", ((TextView) spinner.getAdapter().getView(1, null, spinner)).getText().toString());
        spinner.setSelection(1);
        // Idling lets the selection callback run, which stores that community's code.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("LY002", pref("community_code"));
    }

    @Test
    public void avatarFromTheGalleryIsUploadedAndStored() throws Exception {
        openMyTab("13800000001");
        // Both permissions are granted so the popup opens; deniedPermissionsOpenNoPopup covers the
        // other case.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // Empty at first: the first pick checks that a file holding no picture leads to no stored
        // avatar.
        File photo = File.createTempFile("picked", ".jpg");
        Gallery.path = photo.getAbsolutePath();
        Robolectric.setupContentProvider(Gallery.class, "media");
        String token = Support.token();
        // Reads the profile straight from the server with the stored token, blocking on each call
        // until the answer arrives, apart from the tab's views.
        DataManager manager = new DataManager();
        // An empty file is no picture, and nothing is uploaded. Like a device, the host then
        // decodes no bitmap.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        pickFromTheGallery();
        shadowOf(Looper.getMainLooper()).idle();
        // An avatar still empty after the first pick shows that nothing was stored for the empty
        // file.
        assertEquals("", manager.getUserInfo(token).toBlocking().first().getData().getAvatar());

        // The same temp file now holds a real 64 by 48 JPEG, and the same content URI is picked
        // again.
        Files.write(photo.toPath(), Support.jpeg());
        pickFromTheGallery();
        waitUntil(() -> !manager.getUserInfo(token).toBlocking().first().getData().getAvatar().isEmpty());
        String avatar = manager.getUserInfo(token).toBlocking().first().getData().getAvatar();
        // The stored avatar must be the address the upload answer gave, under files/ on the
        // server's base URL; the avatar itself is the failure message.
        assertTrue(avatar, avatar.startsWith(server().baseUrl() + "files/"));
    }

    @Test
    public void deniedPermissionsOpenNoPopup() {
        openMyTab("13800000001");
        // Without granted permissions the tap shows no popup and instead requests them.
        assertNull(tapAvatar());
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        // Answering the recorded request with two denials must still show no popup.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }

    @Test
    public void passwordIsChangedFromTheTab() {
        // Stored before logging in; the update screen is expected to show this number, and the
        // final login types only the password.
        SharedPreferenceUtil.setParam(RuntimeEnvironment.getApplication(), "phone_number", "13800000003");
        openMyTab("13800000003");
        my.getView().findViewById(R.id.change_password).performClick();
        UpdatePasswordActivity update = Robolectric.buildActivity(UpdatePasswordActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("13800000003", ((TextView) update.findViewById(R.id.phone_et)).getText().toString());
        update.findViewById(R.id.get_code_btn).performClick();
        // The code exists on the server only once the screen's request has arrived.
        waitUntil(() -> server().codeFor("13800000003") != null);
        type(update, R.id.code_et, server().codeFor("13800000003"));
        type(update, R.id.new_password_et, "654321");
        type(update, R.id.confirm_et, "654321");
        update.findViewById(R.id.change_btn).performClick();
        waitUntil(update::isFinishing);
        assertEquals(SmartPropertyLoginActivity.class.getName(),
                shadowOf(update).getNextStartedActivity().getComponent().getClassName());
        // A successful change clears the stored user and returns to the login screen.
        assertEquals("", pref("user_info"));

        SmartPropertyLoginActivity login = Robolectric.setupActivity(SmartPropertyLoginActivity.class);
        type(login, R.id.password_et, "654321");
        // No phone is typed, so this login succeeds only if the screen fills in the phone itself
        // and the new password took effect.
        login.findViewById(R.id.login_btn).performClick();
        waitUntil(login::isFinishing);
    }

    @Test
    public void logOutAsksFirst() {
        openMyTab("13800000001");
        my.getView().findViewById(R.id.login_out).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // The negative button dismisses the dialog and keeps the stored user.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(pref("user_info").contains("token"));

        my.getView().findViewById(R.id.login_out).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The positive button clears the stored user, opens the login screen and finishes the main
        // screen.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", pref("user_info"));
        assertEquals(SmartPropertyLoginActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }
}
