/*
 * Runs a face-scan screen. Camera preview frames are captured now and then, run through the
 * platform face detector, and shown with white corner brackets around the face. Tapping start
 * crops the area around the face, or the centre of a gallery image, pixelates it and shows a
 * random result string while a progress bar fills over WAITING ms. A 200 ms timer raises the
 * screenshot flag that onPreviewFrame consumes, and a 100 ms watchdog re-runs surfaceCreated when
 * the frame counter stops moving. After the bar fills, a snapshot of the result panel becomes the
 * bitmap that the VK, Instagram, Twitter and gallery buttons save or share. Lifecycle callbacks
 * open and release the camera and the accelerometer listener, and an ad is shown whenever a scan
 * is left.
 */
package com.ixritec.face.scanner.pixel;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.FaceDetector;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKSdk;
import com.vk.sdk.VKSdkListener;
import com.vk.sdk.VKUIHelper;
import com.vk.sdk.api.VKError;
import com.vk.sdk.api.photo.VKImageParameters;
import com.vk.sdk.api.photo.VKUploadImage;
import com.vk.sdk.dialogs.VKCaptchaDialog;
import com.vk.sdk.dialogs.VKShareDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.wazzapps.sdk.WazzAdvertising;
import org.wazzapps.sdk.WazzTrackedActivity;

/**
 * Serves as its own surface, preview, autofocus and sensor callback, so camera and sensor events
 * all act directly on the fields below.
 */
public class MainActivity extends ActionBarActivity implements WazzTrackedActivity, SurfaceHolder.Callback, Camera.PreviewCallback, Camera.AutoFocusCallback, SensorEventListener {
    public InterstitialAd interstitial;
    public WazzAdvertising wazzAd;
    private ArrayList<Integer> last_dogs;
    private SensorManager senSensorManager;
    private Sensor senAccelerometer;
    private boolean last4badge;
    /**
     * Latest captured frame scaled to the preview view, or a decoded gallery image; setFace runs
     * detection on it and scanNow crops it.
     */
    private Bitmap cam_bmp;
    /**
     * Preview view height and width, computed in surfaceCreated from the camera's preview aspect
     * ratio.
     */
    private int h;
    private int w;
    private SurfaceView mCamSV;
    private SurfaceHolder mCamSH;
    private SharedPreferences sPref;
    private String TAG = "";
    private String VK_ID = "";
    private String FOLDER = "";
    /**
     * Pixels kept clear at the bottom of the menu layout when surfaceCreated places the start and
     * info buttons.
     */
    private final int BANNER_SIZE = 115;
    /**
     * Milliseconds the progress bar takes to fill, and also the delay before shotUpdater takes the
     * result snapshot.
     */
    private final int WAITING = 5000;
    /**
     * Milliseconds after which the loading cover is hidden even if no interstitial has loaded.
     */
    private final int AD_WAITING = 5000;
    /**
     * Request code that onActivityResult matches for the gallery picker.
     */
    private final int SELECT_PICTURE = 77;
    private Camera mCam;
    /**
     * Snapshot of the result panel taken by shotUpdater; the save and share buttons do nothing
     * while it is null.
     */
    private Bitmap bitmap = null;
    private Bitmap bbitmap = null;
    /**
     * Number of preview frames received so far; old_watchdog keeps the value seen at the previous
     * watchdog tick.
     */
    private long watchdog = 0;
    private long old_watchdog = 0;
    private boolean camInited = false;
    private String vk_text = "";
    private String vk_title = "";
    private String vk_link = "";
    /**
     * Face centre for each detected face, in cam_bmp pixels; scanNow reads only index 0.
     */
    private int[] fpx = null;
    private int[] fpy = null;
    /**
     * Half-side of the bracket square: 1.5 times the eye spacing, or half the shorter side of a
     * gallery image.
     */
    private float distance = 0;
    /**
     * Faces found by the last detection; the start button acts only while this is above zero.
     */
    private int count = 0;
    /**
     * True while the scan screen is active; it gates detection, the watchdog restart and the tilt
     * hint.
     */
    private boolean needScan = false;
    /**
     * Ratio of the menu width to the side of the square masks in makeScreen.
     */
    private final float KS = 1.1f;
    /**
     * Detector capacity; with a value of 1, only one face is ever tracked.
     */
    private final int MAX_FACES = 1;
    private int state = 0;
    private int screen = 0;
    private boolean needStart = false;
    private boolean startFlg = true;
    /**
     * Raised by findUpdater every 200 ms and cleared by the next preview frame, which then
     * captures and analyses that frame.
     */
    private boolean screenshot = false;
    private RelativeLayout.LayoutParams lp = null;
    /**
     * Last face centre, or -1000 on both axes when no face was found.
     */
    private float ox = 0, oy = 0;
    private int DELTA = 20;
    /**
     * Decode options shared by every frame decode in onPreviewFrame.
     */
    BitmapFactory.Options options = new BitmapFactory.Options();
    /**
     * Switched between 0 and 1 by the switch button; in portrait, camera 1 frames are also
     * mirrored.
     */
    private int currentCameraId = 0;
    private ArrayList<Integer> rImages;
    private String result_str = "";
    private Handler watchdogHdl = new Handler();
    // restarts the preview when no frames arrived since the last check
    private Runnable watchdogRun = new Runnable() {
        public void run() {
            // Equal counts mean no frame arrived during the last tick. Calling surfaceCreated then
            // rebinds the display and callback and restarts the preview, but only if a camera is
            // open.
            if (needScan && watchdog == old_watchdog && mCamSH != null) {
                Log.d(TAG, "watchdog");
                surfaceCreated(mCamSH);
            }
            if (needScan) {
                old_watchdog = watchdog;
            }
            // Reposts itself until onPause removes it; onResume posts it again.
            watchdogHdl.postDelayed(watchdogRun, 100);
        }
    };
    final Handler shotHdl = new Handler();
    final Runnable shotUpdater = new Runnable() {
        public void run() {
            // Runs WAITING ms after scanNow, once the bar is full. It hides the analysis overlay,
            // copies the mask2 view through its drawing cache into bitmap, then reveals the
            // buttons that share that bitmap.
            findViewById(R.id.anal).setVisibility(View.INVISIBLE);
            findViewById(R.id.mask2).setDrawingCacheEnabled(true);
            bitmap = Bitmap.createBitmap(findViewById(R.id.mask2).getDrawingCache());
            findViewById(R.id.mask2).setDrawingCacheEnabled(false);

            findViewById(R.id.vk).setVisibility(View.VISIBLE);
            findViewById(R.id.in).setVisibility(View.VISIBLE);
        }
    };
    final Handler findHdl = new Handler();
    /**
     * Posted once in onCreate and removed in onDestroy. It only raises the flag; the capture work
     * itself happens on the next onPreviewFrame.
     */
    final Runnable findUpdater = new Runnable() {
        public void run() {
            screenshot = true;
            findHdl.postDelayed(findUpdater, 200);
        }
    };
    /**
     * Result strings loaded from resources; scanNow shows one at random.
     */
    private String[] results;

    /**
     * Permission scope requested whenever VK authorization is started.
     */
    private static final String[] sMyScope = new String[]{
            "wall",
            "photos",
    };

    /**
     * Handles VK auth events. A captcha error opens a dialog, an expired token starts
     * authorization again, and a new token runs postVKWall 200 ms later, so a post started before
     * login still completes.
     */
    private final VKSdkListener sdkListener = new VKSdkListener() {
        @Override
        public void onCaptchaError(VKError captchaError) {
            new VKCaptchaDialog(captchaError).show();
        }

        @Override
        public void onTokenExpired(VKAccessToken expiredToken) {
            VKSdk.authorize(sMyScope);
        }

        @Override
        public void onAccessDenied(final VKError authorizationError) {
        }

        @Override
        public void onReceiveNewToken(VKAccessToken newToken) {
            vkHandler.postDelayed(vkRunnable, 200);
        }

        @Override
        public void onAcceptUserToken(VKAccessToken token) {
        }
    };
    private Handler vkHandler = new Handler();
    private Runnable vkRunnable = new Runnable() {
        public void run() {
            postVKWall();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        // setTip looks up the tip view, so it must run after setContentView.
        setTip();
        TAG = getResources().getString(R.string.log_tag);
        VK_ID = getResources().getString(R.string.vk_id);
        FOLDER = getResources().getString(R.string.folder);
        // First watchdog tick; onResume removes and reposts it anyway.
        watchdogHdl.postDelayed(watchdogRun, 100);
        senSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        senAccelerometer = senSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        senSensorManager.registerListener(this, senAccelerometer, SensorManager.SENSOR_DELAY_NORMAL);
        last_dogs = new ArrayList<Integer>();
        VKUIHelper.onCreate(this);
        // The listener must be in place before any postVKWall call, because that call may trigger
        // authorization.
        VKSdk.initialize(sdkListener, VK_ID);
        // Store page for this package, used as the shared link by VK and Facebook.
        vk_link = "https://play.google.com/store/apps/details?id=" + this.getPackageName();
        // The scan screen starts by showing the info hint; setFace swaps it for the start button
        // once a face is found.
        findViewById(R.id.start_anal).setVisibility(View.INVISIBLE);
        findViewById(R.id.info_anal).setVisibility(View.VISIBLE);
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getString(R.string.banner_inter));
        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        // Every device id in testersId is registered as a test device on both the interstitial and
        // the banner request.
        final String[] testers = getResources().getStringArray(R.array.testersId);
        for (int i = 0; i < testers.length; i++) {
            adRequestBuilder.addTestDevice(testers[i]);
        }
        final AdRequest adRequest = adRequestBuilder.build();
        // Closing the interstitial reloads it, so the next exit from a scan has one ready. Each
        // successful load also lifts the loading cover.
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                interstitial.loadAd(adRequest);
            }

            @Override
            public void onAdLoaded() {
                hideLoad();
            }
        });
        interstitial.loadAd(adRequest);

        AdView adView = (AdView) this.findViewById(R.id.adVi);
        AdRequest.Builder adRequestBannerBuilder = new AdRequest.Builder();
        for (int i = 0; i < testers.length; i++) {
            adRequestBannerBuilder.addTestDevice(testers[i]);
        }
        adView.loadAd(adRequestBannerBuilder.build());
        // Fallback that lifts the loading cover after AD_WAITING ms even when no ad loaded.
        // hideLoad may therefore run more than once, which only repeats the mask layout and the
        // hiding.
        new Handler().postDelayed(new Runnable() {
                              public void run() {
                                  hideLoad();
                              }
                          }
                , AD_WAITING);
        findHdl.post(findUpdater);

        // Back, repeat and the back key show this ad first, and the interstitial only when this
        // one is not ready.
        wazzAd = new WazzAdvertising(this);
        wazzAd.loadAd();

        AlphaAnimation aa = new AlphaAnimation(0.5f, 1.0f);
        aa.setDuration(1000);
        aa.setRepeatCount(Animation.INFINITE);
        findViewById(R.id.anal_text).startAnimation(aa);

        results = getResources().getStringArray(R.array.q);
        rImages = new ArrayList<Integer>();
        // A click listener makes the loading cover clickable, so it consumes taps while it is
        // visible.
        findViewById(R.id.loading).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        findViewById(R.id.start_anal).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Acts only while scanning and after the last detection found a face. Clearing
                // needScan first stops setFace from changing fpx, fpy, distance and the overlay
                // while the result is shown.
                if (needScan && count > 0) {
                    needScan = false;
                    scanNow();
                }
            }
        });
        findViewById(R.id.menu_start).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Re-enables detection, so the next captured frame runs setFace.
                needScan = true;
                findViewById(R.id.menu).setVisibility(View.INVISIBLE);
                screen = 0;
                state = 1;
            }
        });
        ImageView useOtherCamera = (ImageView) findViewById(R.id.useOtherCamera);
        // With a single camera the switch button is hidden and gets no listener.
        if (Camera.getNumberOfCameras() == 1) {
            //disable button
            Log.d(TAG, "Just one camera :((");
            useOtherCamera.setVisibility(View.INVISIBLE);
        } else {
            useOtherCamera.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Detaches the callback, stops and releases the current camera, flips the id
                    // between 0 and 1 and opens that camera. If open throws, mCam stays null and
                    // surfaceCreated then only stores the holder.
                    if (mCam != null) {
                        mCam.setPreviewCallback(null);
                        mCam.stopPreview();
                        mCam.release();
                        mCam = null;
                    }
                    if (currentCameraId == 0) {
                        currentCameraId = 1;
                    } else {
                        currentCameraId = 0;
                    }

                    try {
                        mCam = Camera.open(currentCameraId);
                    } catch (Exception e) {
                    }
                    surfaceCreated(mCamSH);
                }
            });
        }
        mCamSV = (SurfaceView) findViewById(R.id.surface_camera);
        mCamSH = mCamSV.getHolder();
        mCamSH.addCallback(this);
        // Push-buffer type is what the legacy Camera preview needed on old platform levels; later
        // levels ignore it.
        mCamSH.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // Decoded frames use RGB_565, the config FaceDetector accepts.
        options.inPreferredConfig = Bitmap.Config.RGB_565;

        final ImageView vk = (ImageView) findViewById(R.id.vk);
        vk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // bitmap may still be null here, and postVKWall then posts the text and link
                // without an image.
                vk_bitmap = bitmap;
                vk_text = getString(R.string.post_desc);
                vk_title = getString(R.string.post_title);
                postVKWall();
            }
        });

        findViewById(R.id.vk_menu).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The menu share posts the launcher icon with the app's own text and title rather
                // than a scan result.
                vk_bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
                vk_text = getString(R.string.post_text);
                vk_title = getString(R.string.app_name);
                postVKWall();
            }
        });

        findViewById(R.id.fb_menu).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Sends the store link straight to an installed Facebook app if one handles
                // plain-text sharing; otherwise it opens the web sharer page in a browser.
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_TEXT, vk_link);
                boolean sel = false;
                List<ResolveInfo> matches = getPackageManager().queryIntentActivities(share, 0);
                for (ResolveInfo info : matches)
                    if (info.activityInfo.packageName.toLowerCase().startsWith("com.facebook.katana")) {
                        share.setPackage(info.activityInfo.packageName);
                        sel = true;
                        break;
                    }
                if (!sel) {
                    final String sharerUrl = "https://www.facebook.com/sharer/sharer.php?u=" + vk_link;
                    share =
                            new Intent(Intent.ACTION_VIEW, Uri.parse(sharerUrl));
                    startActivity(share);
                } else
                    startActivity(share);
            }
        });

        findViewById(R.id.in).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Writes bitmap as an 80-quality JPEG named s_ plus the current millis under
                // Pictures/FOLDER, then passes its file URI to Instagram. The twitter and gal
                // buttons below repeat the same save with a different next step.
                if (bitmap != null) {
                    File picturesFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/" + FOLDER + "/");
                    picturesFolder.mkdirs();
                    String fileName = "s_" + String.valueOf(System.currentTimeMillis()) + ".jpg";
                    imageFile = new File(picturesFolder, fileName);
                    // try-with-resources closes the stream even when compress or flush throws. The
                    // share intent starts only after a successful write; any failure is just
                    // printed.
                    try (OutputStream fout = new FileOutputStream(imageFile)) {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fout);
                        fout.flush();
                        createInstagramIntent(Uri.fromFile(imageFile), getString(R.string.post_desc));
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        findViewById(R.id.twitter).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (bitmap != null) {
                    File picturesFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/" + FOLDER + "/");
                    picturesFolder.mkdirs();
                    String fileName = "s_" + String.valueOf(System.currentTimeMillis()) + ".jpg";
                    imageFile = new File(picturesFolder, fileName);
                    try (OutputStream fout = new FileOutputStream(imageFile)) {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fout);
                        fout.flush();
                        // The twitter_desc caption goes with the image only when the Twitter app
                        // is installed; createTwitterIntent otherwise uses a different text.
                        createTwitterIntent(Uri.fromFile(imageFile), getString(R.string.twitter_desc));
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        findViewById(R.id.tw_menu).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                    // Text-only tweet through the web compose page, with no image.
                    createTwitterIntentText(getString(R.string.tw_post_text));
            }
        });

        findViewById(R.id.gal).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (bitmap != null) {
                    File picturesFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/" + FOLDER + "/");
                    picturesFolder.mkdirs();
                    String fileName = "s_" + String.valueOf(System.currentTimeMillis()) + ".jpg";
                    imageFile = new File(picturesFolder, fileName);
                    try (OutputStream fout = new FileOutputStream(imageFile)) {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fout);
                        fout.flush();
                        // Saves locally, then lets createGalleryIntent register the file and
                        // confirm it.
                        createGalleryIntent(Uri.fromFile(imageFile), getString(R.string.post_desc));
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        findViewById(R.id.menu_ach).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the image picker; the chosen image comes back through onActivityResult
                // with SELECT_PICTURE.
                showGal();
            }
        });
        findViewById(R.id.anal).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        findViewById(R.id.repeat).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Returns to the menu, hides the result mask, stops detection and shows an ad.
                findViewById(R.id.menu).setVisibility(View.VISIBLE);
                findViewById(R.id.mask).setVisibility(View.INVISIBLE);
                needScan = false;
                if (wazzAd.isAdReady()) {
                    wazzAd.showAd();
                } else if (interstitial != null && interstitial.isLoaded()) {
                    interstitial.show();
                }
            }
        });
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same as repeat, except that the result mask keeps its current visibility.
                findViewById(R.id.menu).setVisibility(View.VISIBLE);
                needScan = false;
                if (wazzAd.isAdReady()) {
                    wazzAd.showAd();
                } else if (interstitial != null && interstitial.isLoaded()) {
                    interstitial.show();
                }
            }
        });
        findViewById(R.id.menu_more).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                moreTests();
            }
        });

    }

    private void scanNow() {
        Random r = new Random();
        // The index is uniform in 0 to length minus one, so results must hold at least one string.
        int a = r.nextInt(results.length);
        if (results.length > a) {
            ((TextView) findViewById(R.id.tresult)).setText(results[a]);
        }
        result_str = results[a];
        findViewById(R.id.anal).setVisibility(View.VISIBLE);
        findViewById(R.id.anal_bar).clearAnimation();
        // Scales the bar's width from 0 to full about its left edge over WAITING ms; fillAfter
        // keeps it full after it ends.
        ScaleAnimation sa = new ScaleAnimation(0, 1, 1, 1, ScaleAnimation.RELATIVE_TO_SELF, 0, ScaleAnimation.RELATIVE_TO_SELF, 0);
        sa.setDuration(WAITING);
        sa.setFillAfter(true);
        findViewById(R.id.anal_bar).startAnimation(sa);
        // Square crop of side 2.5 times distance, centred on the face horizontally, with its top
        // raised by 0.8 of the half-side. Example: face at (300,400) with distance 60 gives side
        // 150, left 300-75=225, top 400-60=340.
        float aspect = 2.5f;
        RelativeLayout.LayoutParams crop = new RelativeLayout.LayoutParams(1, 1);
        crop.topMargin = (int) (fpy[0] - distance * 0.8 * aspect / 2);
        crop.leftMargin = (int) (fpx[0] - distance * aspect / 2);
        crop.height = (int) (distance * aspect);
        crop.width = (int) (distance * aspect);
        // The origin is clamped first and the size trimmed after, which keeps the rectangle inside
        // cam_bmp as createBitmap requires. Near an edge the crop can end up non-square.
        if (crop.topMargin < 0)
            crop.topMargin = 0;
        if (crop.leftMargin < 0)
            crop.leftMargin = 0;
        if (crop.topMargin + crop.height > cam_bmp.getHeight())
            crop.height = cam_bmp.getHeight() - crop.topMargin;
        if (crop.leftMargin + crop.width > cam_bmp.getWidth())
            crop.width = cam_bmp.getWidth() - crop.leftMargin;
        Bitmap cutface = Bitmap.createBitmap(cam_bmp, crop.leftMargin, crop.topMargin, crop.width, crop.height);
        // Pixelates into about 30x30 blocks of at least 1 px. A 150 px crop gives steps of 5 px;
        // each block takes the colour sampled at its centre (offset 2 here), and the sample is
        // clamped to the last row and column.
        int blocks = 30;//downscale
        float stepX = Math.max(1, (float) cutface.getWidth() / blocks);
        float stepY = Math.max(1, (float) cutface.getHeight() / blocks);
        // Blocks are painted into a mutable ARGB_8888 copy while colours are read from the
        // unchanged cutface, so later samples never pick up painted blocks.
        Bitmap mutableBitmap = cutface.copy(Bitmap.Config.ARGB_8888, true);
        // The index is truncated after each fractional step; a step of 5.3 visits 0, 5, 10, 15.
        // The inner loops run up to x+stepX, so neighbouring blocks overlap by a column instead of
        // leaving gaps.
        for (int x = 0; x < cutface.getWidth(); x = (int) (x + stepX)) {
            for (int y = 0; y < cutface.getHeight(); y = (int) (y + stepY)) {
                if (x < cutface.getWidth() && y < cutface.getHeight()) {//it's legal
                    int color = cutface.getPixel(Math.min(cutface.getWidth() - 1, (int) (stepX / 2) + x), Math.min(cutface.getHeight() - 1, (int) (stepY / 2) + y));
                    for (int xx = x; xx < x + stepX; xx++) {
                        for (int yy = y; yy < y + stepY; yy++) {
                            if (xx < cutface.getWidth() && yy < cutface.getHeight() && cutface.getWidth() >= 0 && cutface.getHeight() >= 0) {
                                try {
                                    mutableBitmap.setPixel(xx, yy, color);
                                } catch (Exception e) {
                                }
                            }
                        }
                    }
                }
            }
        }
        ((ImageView) findViewById(R.id.cutface)).setImageBitmap(mutableBitmap);
        // Shows the pixelated face and hides the bracket overlay. The snapshot follows once the
        // bar has filled.
        findViewById(R.id.mask).setVisibility(View.VISIBLE);
        findViewById(R.id.cutface).setVisibility(View.VISIBLE);
        findViewById(R.id.iv).setVisibility(View.INVISIBLE);
        shotHdl.postDelayed(shotUpdater, WAITING);
    }

    private void showGal() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), SELECT_PICTURE);
    }

    /**
     * Sizes the square masks from the menu width: side = width / 1.1. A 1080 px menu gives side
     * 981 and gap (int)(981·0.1/2)=49, so mask1 sits at 0, mask2 at 49 and mask3 at 0+981+49=1030.
     * If the menu has not been laid out yet, its width is 0 and every mask gets size 0.
     */
    private void makeScreen() {
        int size = (int) (findViewById(R.id.menu).getWidth() / KS);
        RelativeLayout.LayoutParams lpmask2 = (RelativeLayout.LayoutParams) findViewById(R.id.mask2).getLayoutParams();
        lpmask2.width = size;
        lpmask2.height = size;
        lpmask2.topMargin = (int) (size * (KS - 1) / 2f);
        findViewById(R.id.mask2).setLayoutParams(lpmask2);
        //screen 1
        RelativeLayout.LayoutParams lpmask1 = (RelativeLayout.LayoutParams) findViewById(R.id.mask1).getLayoutParams();
        lpmask1.width = size;
        lpmask1.height = size;
        lpmask1.topMargin = 0;
        findViewById(R.id.mask1).setLayoutParams(lpmask1);
        //screen3
        RelativeLayout.LayoutParams lpmask3 = (RelativeLayout.LayoutParams) findViewById(R.id.mask3).getLayoutParams();
        lpmask3.topMargin = lpmask1.topMargin + lpmask1.height + (int) (size * (KS - 1) / 2f);
        findViewById(R.id.mask3).setLayoutParams(lpmask3);
    }

    private void moreTests() {
        try {
            // Tries the store app's scheme first and falls back to the web page when no activity
            // handles it.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://developer?id=ExampleStudio")));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/developer?id=ExampleStudio")));
        }
    }

    private String getVar(String key) {
        String s = "";
        try {
            sPref = getSharedPreferences("var_" + getPackageName(), MODE_PRIVATE);
            s = sPref.getString(key, "");
        } catch (Exception e) {
        }
        return s;
    }

    private void setVar(String key, String val) {
        try {
            sPref = getSharedPreferences("var_" + getPackageName(), MODE_PRIVATE);
            SharedPreferences.Editor ed = sPref.edit();
            ed.putString(key, val);
            ed.commit();
        } catch (Exception e) {
        }
    }

    @Override
    protected void onStart() {
        Log.d(TAG, "onStart()");
        super.onStart();
    }

    @Override
    protected void onStop() {
        Log.d(TAG, "onStop()");
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removes the watchdog and the sensor listener. The camera's callback is detached before
        // it is stopped and released, and mCam is nulled so surfaceCreated treats it as absent
        // until onResume reopens it.
        watchdogHdl.removeCallbacks(watchdogRun);
        senSensorManager.unregisterListener(this);
        if (mCam != null) {
            mCam.setPreviewCallback(null);
            mCam.stopPreview();
            mCam.release();
            mCam = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        VKUIHelper.onResume(this);
        senSensorManager.registerListener(this, senAccelerometer, SensorManager.SENSOR_DELAY_NORMAL);
        try {
            // A failed open leaves mCam null. The preview itself starts only in surfaceCreated,
            // called either by the surface callback or by a watchdog tick.
            mCam = Camera.open(currentCameraId);
        } catch (Exception e) {
        }
        watchdogHdl.removeCallbacks(watchdogRun);
        watchdogHdl.postDelayed(watchdogRun, 500);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the 200 ms capture timer, which onPause leaves running.
        findHdl.removeCallbacks(findUpdater);
        VKUIHelper.onDestroy(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Consumes the menu key so it has no effect.
            case KeyEvent.KEYCODE_MENU:
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // While the menu is hidden, back behaves like the repeat button; otherwise the default
        // handling finishes the activity.
        if (findViewById(R.id.menu).getVisibility() == View.INVISIBLE) {
            findViewById(R.id.menu).setVisibility(View.VISIBLE);
            findViewById(R.id.mask).setVisibility(View.INVISIBLE);
            needScan = false;
            if (wazzAd.isAdReady()) {
                wazzAd.showAd();
            } else if (interstitial != null && interstitial.isLoaded()) {
                interstitial.show();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        if (needScan) {
            if (sensorEvent.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                float x = sensorEvent.values[0];
                float y = sensorEvent.values[1];
                float z = sensorEvent.values[2];
                Log.d(TAG, String.valueOf(x) + "," + String.valueOf(y) + "," + String.valueOf(z));
                // Shows the reset hint while the x-axis acceleration exceeds 5 m/s² in either
                // direction, that is, while the device is tilted sideways. Outside a scan the hint
                // is always hidden.
                if (Math.abs(x) > 5) {
                    findViewById(R.id.reset).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.reset).setVisibility(View.INVISIBLE);
                }
            }
        } else {
            findViewById(R.id.reset).setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public String getActivityName() {
        return "MainActivity";
    }

    private void repeat() {
        setTip();
        findViewById(R.id.mask).setVisibility(View.INVISIBLE);
        findViewById(R.id.start_anal).setVisibility(View.INVISIBLE);
        findViewById(R.id.info_anal).setVisibility(View.VISIBLE);
        needScan = true;
        findViewById(R.id.mask).postDelayed(new Runnable() {
            @Override
            public void run() {
                ((ScrollView) findViewById(R.id.mask)).fullScroll(ScrollView.FOCUS_UP);
            }
        }, 10);
    }

    private void setTip() {
        Random rnd = new Random();
        // Picks a random tip, so the tips array must not be empty.
        String[] tips = getResources().getStringArray(R.array.tips);
        ((TextView) findViewById(R.id.tip)).setText(tips[rnd.nextInt(tips.length)]);
    }

    private void createInstagramIntent(Uri uri, String caption) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/*");
        share.putExtra(Intent.EXTRA_STREAM, uri);
        share.putExtra(Intent.EXTRA_TEXT, caption);
        boolean sel = false;
        // Targets the first resolved activity whose package starts with the Instagram prefix;
        // otherwise the same image intent goes to a system chooser.
        List<ResolveInfo> matches = this.getPackageManager().queryIntentActivities(share, 0);
        for (ResolveInfo info : matches)
            if (info.activityInfo.packageName.toLowerCase().startsWith("com.instagram.android")) {
                share.setPackage(info.activityInfo.packageName);
                sel = true;
                break;
            }
        if (!sel)
            startActivity(Intent.createChooser(share, "Share to"));
        else
            startActivity(share);
    }

    private void createTwitterIntent(Uri uri, String caption) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/*");
        share.putExtra(Intent.EXTRA_STREAM, uri);
        share.putExtra(Intent.EXTRA_TEXT, caption);
        boolean sel = false;
        List<ResolveInfo> matches = this.getPackageManager().queryIntentActivities(share, 0);
        for (ResolveInfo info : matches)
            if (info.activityInfo.packageName.toLowerCase().startsWith("com.twitter.android")) {
                share.setPackage(info.activityInfo.packageName);
                sel = true;
                break;
            }
        // Without the Twitter app the image is dropped, and the web compose page opens with the
        // twitter_desc_23 text instead.
        if (!sel) {
            String s = "https://twitter.com/intent/tweet?text=" + getString(R.string.twitter_desc_23);
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(s)));
        } else
            startActivity(share);
    }
    private void createTwitterIntentText(String caption) {
            // The caption is appended to the URL as given.
            String s = "https://twitter.com/intent/tweet?text=" + caption;
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(s)));
    }

    private void createGalleryIntent(Uri uri, String caption) {
        // The scanner broadcast registers the new file so gallery apps can list it; a cancelable
        // dialog then confirms the save.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        mediaScanIntent.setData(uri);
        sendBroadcast(mediaScanIntent);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.saved));
        builder.setCancelable(true);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        builder.create().show();
    }

    private void postVKWall() {
        // false means no stored session could be restored. Authorization starts instead, and
        // onReceiveNewToken calls this method again with the same vk_ fields.
        if (!VKSdk.wakeUpSession()) {
            VKSdk.authorize(sMyScope);
        } else {
            VKShareDialog shareDialog = new VKShareDialog();
            // The image is uploaded as PNG only when the caller set vk_bitmap; text and link are
            // always attached.
            if (vk_bitmap != null)
                shareDialog.setAttachmentImages(new VKUploadImage[]{
                        new VKUploadImage(vk_bitmap, VKImageParameters.pngImage())
                });
            shareDialog.setText(vk_text).setAttachmentLink(vk_title, vk_link).setShareDialogListener(new VKShareDialog.VKShareDialogListener() {

                @Override
                public void onVkShareComplete(int postId) {
                }

                @Override
                public void onVkShareCancel() {
                }
            }).show(getSupportFragmentManager(), "VK_SHARE_DIALOG");
        }
    }

    /**
     * Image for the next VK post, set by each VK button before it calls postVKWall.
     */
    private Bitmap vk_bitmap;
    /**
     * Last JPEG written by a save or share button.
     */
    private File imageFile;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The VK helper sees every result first, so its login result is handled whatever the
        // request code.
        VKUIHelper.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == SELECT_PICTURE) {
                // The picked image's path comes from the MediaStore DATA column. Without a cursor,
                // a first row or that column, nothing happens.
                Uri selectedImage = data.getData();
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                if (cursor != null) {
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    String picturePath = cursor.moveToFirst() && columnIndex >= 0 ? cursor.getString(columnIndex) : null;
                    cursor.close();
                    cam_bmp = BitmapFactory.decodeFile(picturePath);
                    if (cam_bmp != null) {
                        // A gallery image gets no detection. The face is taken as the centre, and
                        // distance as half the shorter side. For 800x600 that gives centre
                        // (400,300) and distance 300, so scanNow crops 750x600 starting at (25,0).
                        fpx = new int[1];
                        fpy = new int[1];
                        fpx[0] = cam_bmp.getWidth() / 2;
                        fpy[0] = cam_bmp.getHeight() / 2;
                        distance = Math.min(cam_bmp.getWidth(), cam_bmp.getHeight()) / 2;
                        findViewById(R.id.menu).setVisibility(View.INVISIBLE);
                        scanNow();
                    }
                }
            }
        }
    }

    public void hideLoad() {
        View loading = findViewById(R.id.loading);
        // Runs makeScreen on every call, because the menu may only have its final width by now.
        makeScreen();
        if (loading != null) {
            loading.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Also called by the watchdog and by the camera switch. Without a camera it only remembers
        // the holder; otherwise it binds the preview, sizes the views and starts the preview.
        if (mCam == null) {
            mCamSH = holder;
        } else {
            try {
                mCam.setPreviewDisplay(holder);
                mCam.setPreviewCallback(this);
            } catch (IOException e) {
                e.printStackTrace();
            }
            Camera.Size previewSize = mCam.getParameters().getPreviewSize();
            // Ratio of the camera's preview width to its height, before any display rotation.
            float aspect = (float) previewSize.width / previewSize.height;
            int previewSurfaceWidth = mCamSV.getWidth();
            int previewSurfaceHeight = mCamSV.getHeight();
            if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                //landscape
                try {
                    mCam.setDisplayOrientation(0);
                } catch (Exception e) {
                }
                // In landscape the height fills the surface and the width follows. In portrait the
                // width fills it: a 1280x720 preview in a 1080 px wide view gives h = 1080·1.777 =
                // 1920.
                w = (int) (previewSurfaceHeight * aspect);
                h = previewSurfaceHeight;
            } else {
                try {
                    mCam.setDisplayOrientation(90);
                } catch (Exception e) {
                }
                w = previewSurfaceWidth;
                h = (int) (previewSurfaceWidth * aspect);
            }
            // The surface and the overlay iv get the same layout, so bracket coordinates in
            // cam_bmp pixels line up with the preview.
            lp = new RelativeLayout.LayoutParams(w, h);
            int top = findViewById(R.id.topbar).getHeight();
            lp.topMargin = top;
            findViewById(R.id.surface_camera).setLayoutParams(lp);
            findViewById(R.id.iv).setLayoutParams(lp);
            RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) findViewById(R.id.start_anal).getLayoutParams();
            // Puts the buttons at the bottom of the preview, or just above the BANNER_SIZE strip
            // when the preview would reach it, then 15 px higher. Example: menu 1800, button 100,
            // top 100, h 1920: 2020 > 1700, so the margin is 1800-100-115=1585, then 1570.
            lp1.topMargin = (h + top > (findViewById(R.id.menu).getHeight() - BANNER_SIZE)) ? (findViewById(R.id.menu).getHeight() - lp1.height - BANNER_SIZE) : (h - lp1.height + top);
            lp1.topMargin -= 15;
            findViewById(R.id.start_anal).setLayoutParams(lp1);
            findViewById(R.id.info_anal).setLayoutParams(lp1);
            mCam.startPreview();
            camInited = true;
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Counts every frame so the watchdog can tell whether the preview is still delivering.
        watchdog++;
        // Only the frame that arrives after findUpdater raised the flag is converted; other frames
        // cost just the counter increment.
        if (screenshot) {
            screenshot = false;
            Camera.Parameters parameters = camera.getParameters();
            int width = parameters.getPreviewSize().width;
            int height = parameters.getPreviewSize().height;
            ByteArrayOutputStream outstr = new ByteArrayOutputStream();
            Rect rect = new Rect(0, 0, width, height);
            // The preview format is never changed, so frames arrive in the camera's default NV21
            // layout.
            YuvImage yuvimage = new YuvImage(data, ImageFormat.NV21, width, height, null);
            yuvimage.compressToJpeg(rect, 100, outstr);

            // In landscape the frame already matches the display. In portrait the frame is rotated
            // 90 degrees to match setDisplayOrientation(90), and camera 1 is also mirrored.
            if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                cam_bmp = BitmapFactory.decodeByteArray(outstr.toByteArray(), 0, outstr.size(), options);
            }
            else {
                if(currentCameraId == 0) {
                    cam_bmp = rotateBitmap(BitmapFactory.decodeByteArray(outstr.toByteArray(), 0, outstr.size(), options), 90, false);
                }
                else {
                    cam_bmp = rotateBitmap(BitmapFactory.decodeByteArray(outstr.toByteArray(), 0, outstr.size(), options), 90, true);
                }
            }
            // Scaling to the preview view makes face coordinates match the overlay, which shares
            // its layout. While the view is unmeasured the frame stays unscaled and detection is
            // skipped.
            if (mCamSV.getWidth() > 0 && mCamSV.getHeight() > 0) {
                cam_bmp = Bitmap.createScaledBitmap(cam_bmp, mCamSV.getWidth(), mCamSV.getHeight(), false);
                setFace();
            }
        }
    }

    /**
     * preScale mirrors horizontally before postRotate turns the image by angle; createBitmap
     * applies the matrix with filtering. A 640x480 frame rotated 90 degrees comes back 480x640.
     */
    public static Bitmap rotateBitmap(Bitmap source, float angle, boolean flip) {
        Matrix matrix = new Matrix();
        if(flip) {
            matrix.preScale(-1.0f, 1.0f);
        }
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    public void setFace() {
        // Does nothing while not scanning. The detector demands an RGB_565 bitmap with an even
        // width; any failure to construct or run it is logged and leaves count at 0 with the views
        // unchanged.
        if (needScan) {
            FaceDetector.Face[] faces = new FaceDetector.Face[MAX_FACES];
            PointF midpoint = new PointF();
            int width = cam_bmp.getWidth();
            int height = cam_bmp.getHeight();
            count = 0;
            try {
                FaceDetector fd = new FaceDetector(width, height, MAX_FACES);
                count = fd.findFaces(cam_bmp, faces);
            } catch (Exception e) {
                Log.e("face", "setFace(): " + e.toString());
                return;
            }
            Log.d(TAG, "face cnt " + String.valueOf(count));
            if (count > 0) {
                findViewById(R.id.start_anal).setVisibility(View.VISIBLE);
                findViewById(R.id.info_anal).setVisibility(View.INVISIBLE);
                // findFaces cannot return more than MAX_FACES, so this keeps count at the detector
                // capacity.
                count = MAX_FACES;
                fpx = new int[count];
                fpy = new int[count];
                Bitmap bmOverlay = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bmOverlay);
                Paint paint = new Paint();
                paint.setColor(Color.WHITE);
                for (int i = 0; i < count; i++) {
                    // An exception for one face is logged and drawing goes on; fields already set
                    // for it keep those values.
                    try {
                        faces[i].getMidPoint(midpoint);
                        fpx[i] = (int) midpoint.x;
                        fpy[i] = (int) midpoint.y;
                        ox = fpx[i];
                        oy = fpy[i];
                        // Brackets sit at the corners of a square of side 2·distance around the
                        // centre, each made of two strokes distance/2 long. Example: centre
                        // (200,250) and eyes 40 apart give distance 60, a square from (140,190) to
                        // (260,310), and top-left strokes ending at (170,190) and (140,220).
                        distance = faces[i].eyesDistance() * 1.5f;
                        paint.setStrokeWidth(4);
                        canvas.drawLine(fpx[i] - distance, fpy[i] - distance, fpx[i] - distance / 2f, fpy[i] - distance, paint);
                        canvas.drawLine(fpx[i] + distance / 2f, fpy[i] - distance, fpx[i] + distance, fpy[i] - distance, paint);

                        canvas.drawLine(fpx[i] - distance, fpy[i] - distance, fpx[i] - distance, fpy[i] - distance / 2f, paint);
                        canvas.drawLine(fpx[i] - distance, fpy[i] + distance / 2f, fpx[i] - distance, fpy[i] + distance, paint);

                        canvas.drawLine(fpx[i] + distance, fpy[i] - distance, fpx[i] + distance, fpy[i] - distance / 2f, paint);
                        canvas.drawLine(fpx[i] + distance, fpy[i] + distance / 2f, fpx[i] + distance, fpy[i] + distance, paint);

                        canvas.drawLine(fpx[i] - distance, fpy[i] + distance, fpx[i] - distance / 2f, fpy[i] + distance, paint);
                        canvas.drawLine(fpx[i] + distance / 2f, fpy[i] + distance, fpx[i] + distance, fpy[i] + distance, paint);
                        Log.d(TAG, "face " + String.valueOf(fpx[i]) + ", " + String.valueOf(fpy[i]));
                    } catch (Exception e) {
                        Log.e(TAG, "setFace(): face " + String.valueOf(i) + ": " + e.toString());
                    }
                }
                ((ImageView) findViewById(R.id.iv)).setImageBitmap(bmOverlay);
                findViewById(R.id.iv).setVisibility(View.VISIBLE);
            } else {
                // With no face, the start button and overlay are hidden, the hint returns and ox,
                // oy are parked at -1000.
                findViewById(R.id.start_anal).setVisibility(View.INVISIBLE);
                findViewById(R.id.info_anal).setVisibility(View.VISIBLE);
                findViewById(R.id.iv).setVisibility(View.INVISIBLE);
                ox = -1000;
                oy = -1000;
            }
        }
    }
}
