/*
 * Tests the picture picker and the sharing paths. A picked gallery image should be analysed, and
 * VK posts go through the stub dialog. Facebook, Instagram and Twitter get either their app or a
 * web fallback, and saving to the gallery is checked. Leaving a scan and pressing back should
 * behave as expected. Installed apps are faked with resolve infos, and started intents are read
 * back from the shadow activity.
 */
package com.ixritec.face.scanner.pixel;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKSdkListener;
import com.vk.sdk.api.VKError;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.util.ReflectionHelpers;

public class ShareTest extends ActivityCase {
    /**
     * Used both as the cursor's Uri and as the returned data, so the activity's query finds the
     * cursor from picked.
     */
    private static final Uri PICKED = Uri.parse("content://gallery.images/1");
    /**
     * The store link that every post and share is expected to carry.
     */
    private static final String LINK = "https://play.google.com/store/apps/details?id=com.ixritec.face.scanner.pixel";

    /**
     * Checks that the pick button starts a chooser around an image GET_CONTENT intent, and answers
     * the coming query with a DATA column holding path. The chooser is returned because
     * receiveResult must be given the intent that was started.
     */
    private Intent pick(String path) throws Exception {
        tap(R.id.menu_ach);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent picker = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertEquals("image/*", picker.getType());
        picked(MediaStore.Images.Media.DATA, new Object[][]{{path}});
        return chooser;
    }

    /** The gallery's answer to the activity's query for the picked image. */
    private RoboCursor picked(String column, Object[][] rows) {
        // Returned so a test can check that the activity closed it.
        RoboCursor cursor = new RoboCursor();
        cursor.setColumnNames(Arrays.asList(column));
        cursor.setResults(rows);
        shadowOf(activity.getContentResolver()).setCursor(PICKED, cursor);
        return cursor;
    }

    @Test
    public void aPickedPictureIsAnalysedWithItsFaceAtTheCentre() throws Exception {
        start();
        File jpeg = File.createTempFile("face", ".jpg");
        jpeg.deleteOnExit();
        // A real 800x600 JPEG on disk, because the activity decodes from the path the cursor
        // gives; no face is set.
        ImageIO.write(new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        Intent chooser = pick(jpeg.getPath());
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(PICKED));
        assertFalse(shows(R.id.menu));
        assertTrue(shows(R.id.mask));
        // Expects 750 of the 800 columns and all 600 rows in the crop.
        assertEquals(750, cutface().getWidth());
        assertEquals(600, cutface().getHeight());
        idle(5000);
        assertTrue(shows(R.id.vk));
    }

    @Test
    public void aCancelledOrUnreadablePickChangesNothing() throws Exception {
        // Robolectric otherwise makes a bitmap from any input; with this off, decoding the missing
        // file gives null.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        start();
        // The path names a file that does not exist, so decoding it fails.
        Intent chooser = pick(new File("none.jpg").getAbsolutePath());
        // In order: a cancel, an unreadable path, a cursor with no DATA column and an empty
        // cursor; none may leave the menu.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_CANCELED, null);
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(PICKED));
        RoboCursor noPath = picked(MediaStore.Images.Media.TITLE, new Object[][]{{"face"}});
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(PICKED));
        // The cursor lacking DATA must still be closed.
        assertTrue(noPath.isClosed());
        picked(MediaStore.Images.Media.DATA, new Object[0][]);
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(PICKED));
        assertTrue(shows(R.id.menu));
        assertFalse(shows(R.id.mask));
    }

    private AlertDialog vkDialog() {
        // Null until the share dialog fragment has been added under this tag.
        DialogFragment share = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("VK_SHARE_DIALOG");
        return share == null ? null : (AlertDialog) share.getDialog();
    }

    private Bitmap vkImage() {
        // The view that the VKShareDialog stub sets when an image is attached.
        return ((BitmapDrawable) ((ImageView) shadowOf(vkDialog()).getView()).getDrawable()).getBitmap();
    }

    @Test
    public void vkPostsTheResultAfterSigningIn() throws Exception {
        analyse();
        tap(R.id.vk);
        // The dialog must not be there on the tap itself, only after the looper runs.
        assertNull(vkDialog());
        idle(200);
        String post = shadowOf(vkDialog()).getMessage().toString();
        assertTrue(post.contains(activity.getString(R.string.post_desc)));
        // The stub prints title and link on consecutive lines, so this pins both.
        assertTrue(post.contains(activity.getString(R.string.post_title) + "\n" + LINK));
        // Same object, not an equal copy: the post must attach the activity's own result bitmap.
        assertSame(ReflectionHelpers.getField(activity, "bitmap"), vkImage());
    }

    @Test
    public void vkMenuPostsTheAppWithItsIcon() throws Exception {
        start();
        tap(R.id.vk_menu);
        idle(200);
        String post = shadowOf(vkDialog()).getMessage().toString();
        assertTrue(post.contains(activity.getString(R.string.post_text)));
        assertTrue(post.contains(activity.getString(R.string.app_name) + "\n" + LINK));
        // sameAs compares size, config and pixels with the launcher icon decoded afresh.
        assertTrue(vkImage().sameAs(BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_launcher)));
    }

    @Test
    public void vkSessionEvents() throws Exception {
        start();
        // The listener the activity passed to VKSdk.initialize, so session events can be raised
        // directly.
        VKSdkListener listener = ReflectionHelpers.getStaticField(com.vk.sdk.VKSdk.class, "sListener");
        listener.onCaptchaError(new VKError("captcha needed"));
        // The VKCaptchaDialog stub shows the error message in a plain alert.
        assertEquals("captcha needed", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        listener.onTokenExpired(new VKAccessToken());
        idle(200);
        // An expired token must lead to the share dialog again.
        assertNotNull(vkDialog());
    }

    /**
     * Makes the package manager resolve intents matching handles to an activity in packageName, as
     * if that app were installed; the class name only has to be non-empty.
     */
    private void install(String packageName, Intent handles) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Main";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(handles, info);
    }

    private void install(String packageName, String sendsType) {
        install(packageName, new Intent(Intent.ACTION_SEND).setType(sendsType));
    }

    /**
     * Pops the next started intent; null when nothing was started.
     */
    private Intent started() {
        return shadowOf(activity).getNextStartedActivity();
    }

    private static File saved(Intent share) throws Exception {
        // The share must carry the file as EXTRA_STREAM, in Pictures/FaceScanner, named s_ and
        // digits, and it must decode as an image.
        File file = new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "FaceScanner");
        assertEquals(folder, file.getParentFile());
        assertTrue(file.getName().matches("s_\\d+\\.jpg"));
        assertNotNull(ImageIO.read(file));
        return file;
    }

    @Test
    public void facebookGetsTheStoreLinkOrTheWebSharer() throws Exception {
        start();
        tap(R.id.fb_menu);
        // With no Facebook app the web sharer is opened with the link as its u parameter.
        assertEquals(Uri.parse("https://www.facebook.com/sharer/sharer.php?u=" + LINK), started().getData());
        install("com.facebook.katana", "text/plain");
        tap(R.id.fb_menu);
        Intent share = started();
        assertEquals("com.facebook.katana", share.getPackage());
        assertEquals(LINK, share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void instagramGetsTheSavedResultOrAChooser() throws Exception {
        analyse();
        tap(R.id.in);
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // With no Instagram app a chooser wraps a send of the saved file.
        saved(chooser.getParcelableExtra(Intent.EXTRA_INTENT));
        install("com.instagram.android", "image/*");
        tap(R.id.in);
        Intent share = started();
        assertEquals("com.instagram.android", share.getPackage());
        assertEquals(activity.getString(R.string.post_desc), share.getStringExtra(Intent.EXTRA_TEXT));
        saved(share);
    }

    @Test
    public void twitterGetsTheSavedResultOrTheWebIntent() throws Exception {
        analyse();
        tap(R.id.twitter);
        // With no Twitter app the web intent gets twitter_desc_23, while the app gets
        // twitter_desc.
        assertEquals(Uri.parse("https://twitter.com/intent/tweet?text=" + activity.getString(R.string.twitter_desc_23)), started().getData());
        install("com.twitter.android", "image/*");
        tap(R.id.twitter);
        Intent share = started();
        assertEquals("com.twitter.android", share.getPackage());
        assertEquals(activity.getString(R.string.twitter_desc), share.getStringExtra(Intent.EXTRA_TEXT));
        saved(share);
    }

    @Test
    public void tweetingAboutTheAppOpensTheWebIntent() throws Exception {
        start();
        tap(R.id.tw_menu);
        assertEquals(Uri.parse("https://twitter.com/intent/tweet?text=" + activity.getString(R.string.tw_post_text)), started().getData());
    }

    @Test
    public void savingIndexesThePictureAndSaysSo() throws Exception {
        analyse();
        tap(R.id.gal);
        // The first broadcast must ask the media scanner to index the saved file.
        Intent scan = shadowOf(activity.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertNotNull(ImageIO.read(new File(scan.getData().getPath())));
        assertEquals(activity.getString(R.string.saved), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void withNoResultTheShareButtonsDoNothing() throws Exception {
        // start only, so there is no result bitmap yet.
        start();
        tap(R.id.in);
        tap(R.id.twitter);
        tap(R.id.gal);
        assertNull(started());
        assertTrue(shadowOf(activity.getApplication()).getBroadcastIntents().isEmpty());
    }

    @Test
    public void leavingAScanReturnsToTheMenuAndShowsOneAd() throws Exception {
        start();
        startScan();
        tap(R.id.back);
        assertTrue(shows(R.id.menu));
        // Leaving a scan must use the Wazz ad, which is no longer ready afterwards, while the
        // interstitial stays loaded.
        assertFalse(activity.wazzAd.isAdReady());
        assertTrue(activity.interstitial.isLoaded());
        ShadowFaceDetector.setFace(100, 150, 40);
        frame();
        // Frames that arrive after leaving the scan must be ignored.
        assertFalse(shows(R.id.start_anal));

        startScan();
        tap(R.id.repeat);
        assertTrue(shows(R.id.menu));
        // The interstitial stub closes at once and is loaded again only when the looper runs the
        // load it posts.
        assertFalse(activity.interstitial.isLoaded());
        idle(0);
        assertTrue(activity.interstitial.isLoaded());

        startScan();
        backKey();
        assertTrue(shows(R.id.menu));
        // Back during a scan returns to the menu instead of finishing.
        assertFalse(activity.isFinishing());
        // The menu key must be consumed.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
        backKey();
        assertTrue(activity.isFinishing());
    }

    /**
     * Sends down and up because Activity calls onBackPressed on the up event of a tracked back
     * press.
     */
    private void backKey() {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void moreAppsOpensTheStoreOrItsWebPage() throws Exception {
        start();
        tap(R.id.menu_more);
        // Without activity checks the market Uri is started as is.
        assertEquals(Uri.parse("market://developer?id=ExampleStudio"), started().getData());
        Uri web = Uri.parse("http://play.google.com/store/apps/developer?id=ExampleStudio");
        install("com.android.browser", new Intent(Intent.ACTION_VIEW, web));
        // Makes startActivity throw ActivityNotFoundException for intents nothing resolves, so the
        // market Uri fails and the browser page is opened.
        shadowOf(activity.getApplication()).checkActivities(true);
        tap(R.id.menu_more);
        assertEquals(web, started().getData());
    }
}
