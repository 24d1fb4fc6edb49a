package com.briverix.blackboxinstallation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ImageView;

import com.briverix.blackboxinstallation.ui.InstallDevices;
import com.briverix.blackboxinstallation.ui.boxinstall.CollapseDemo;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/** Issue 5 (the box installation wizard) and issue 11 (InstallDevices, CollapseDemo). */
public class BoxInstallationTest extends AppTest {

    private static final int GREEN = 0xFF00A000, BLUE = 0xFF0000A0;

    // ---------- photo answers, as the host gives them ----------

    /** A small JPEG, as a camera or gallery would hand over. */
    private static byte[] jpeg(int colour) {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** A camera app on the device, so that ACTION_IMAGE_CAPTURE resolves. */
    private static void installCamera() {
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter filter = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(camera, filter);
    }

    /** Taps an image slot and picks an entry of its "Add Photo!" dialog. */
    private static void choosePhoto(View slot, int option) {
        slot.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Add Photo!", shadowOf(dialog).getTitle().toString());
        shadowOf(dialog).clickOnItem(option);
    }

    /**
     * The camera's picture lands at EXTRA_OUTPUT and it answers OK. (The picture is served for that
     * Uri by the test's content resolver: writing through the FileProvider needs java.io opened to
     * Robolectric, which the build does not do.)
     */
    private static void answerCamera(Activity host) {
        Intent capture = shadowOf(host).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        shadowOf(host.getContentResolver()).registerInputStream(output, new ByteArrayInputStream(jpeg(GREEN)));
        shadowOf(host).receiveResult(capture, Activity.RESULT_OK, null);
    }

    /** The gallery answers with a picked picture's content Uri. */
    private static void answerGallery(Activity host, String id) {
        Intent chooser = shadowOf(host).getNextStartedActivity();
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri picked = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
        shadowOf(host.getContentResolver()).registerInputStream(picked,
                new ByteArrayInputStream(jpeg(BLUE)));
        shadowOf(host).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
    }

    /** Runs the crop stand-in that the host opened and hands its answer back. */
    private static void answerCrop(Activity host) {
        Intent crop = shadowOf(host).getNextStartedActivity();
        assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
        CropImageActivity screen = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        shadowOf(host).receiveResult(crop, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /** Whether a preview shows the photo of that colour (JPEG shifts colours a little). */
    private static boolean shows(ImageView view, int colour) {
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int pixel = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        for (int shift = 0; shift < 24; shift += 8) {
            if (Math.abs((pixel >> shift & 0xFF) - (colour >> shift & 0xFF)) > 24) {
                return false;
            }
        }
        return true;
    }

    // ---------- issue 11 ----------

    @Test
    public void installDevicesTabsSwitchPanesAndRcPhotoShows() throws Exception {
        InstallDevices screen = Robolectric.buildActivity(InstallDevices.class).setup().get();
        TabLayout tabs = screen.findViewById(R.id.tabs);
        int[] panes = {R.id.svStep1, R.id.svStep2, R.id.svStep3, R.id.svStep4, R.id.svStep5, R.id.svStep6};
        assertEquals(6, tabs.getTabCount());
        for (int tab = 5; tab >= 0; tab--) {
            tabs.getTabAt(tab).select();
            for (int pane = 0; pane < 6; pane++) {
                assertEquals(pane == tab ? View.VISIBLE : View.GONE, screen.findViewById(panes[pane]).getVisibility());
            }
        }
        tabs.getTabAt(4).select();
        ImageView rc = screen.findViewById(R.id.ivonlyRC);
        assertTrue(rc.isShown());

        assertFalse(shows(rc, GREEN));
        installCamera();
        choosePhoto(rc, 0);
        answerCamera(screen);
        answerCrop(screen);
        assertTrue(shows(rc, GREEN));

        choosePhoto(rc, 1);
        answerGallery(screen, "7");
        answerCrop(screen);
        assertTrue(shows(rc, BLUE));
    }

    @Test
    public void collapseDemoOpens() {
        CollapseDemo screen = Robolectric.buildActivity(CollapseDemo.class).setup().get();
        assertNotNull(screen.findViewById(R.id.llLayout));
    }
}
