/*
 * Runs the launcher activity through its screens. Without the native library file it shows a
 * store-download screen. With the file in place it shows a splash until native code hides it. The
 * tests also cover Back handling with the promotion dialog, moving the task to the background, and
 * the photo picker. The picker is fed by a test content provider that serves PNGs from a temporary
 * folder. Connectivity callbacks and the queue that holds work until native reports itself loaded
 * are covered too.
 */
package com.brivario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivario.utils.AndroidCppLoadedInfo;
import com.brivario.utils.AndroidPromotionDialog;
import com.brivario.utils.SplashDialog;

import eu.ganymede.pokerhd.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;

import javax.imageio.ImageIO;

public class ScreensTest extends QtSide {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Each call builds a new activity, so anything a test sets up first (the library folder, the
     * provider, package-manager entries) must be in place before calling it.
     */
    private static AndroidPokerQtActivity start() {
        return Robolectric.buildActivity(AndroidPokerQtActivity.class).setup().get();
    }

    @Test
    public void storeDownloadScreenShowsWithoutTheNativeLibrary() {
        AndroidPokerQtActivity activity = start();
        // The content view's first child is kept so a later check can show that a repeat request
        // does not replace it.
        View screen = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        TextView moreInfo = activity.findViewById(R.id.moreInfoTextView);
        // The explanation text starts hidden; tapping the why text shows it.
        assertEquals(View.GONE, moreInfo.getVisibility());

        activity.findViewById(R.id.downloadButton).performClick();
        // No store app check is switched on here, so starting the market: URI succeeds and no
        // fallback is needed.
        assertEquals(Uri.parse("market://details?id=eu.ganymede.pokerhd"), shadowOf(activity).getNextStartedActivity().getData());
        activity.findViewById(R.id.whyTextView).performClick();
        assertEquals(View.VISIBLE, moreInfo.getVisibility());
        assertTrue(moreInfo.getText().toString().contains(activity.getString(R.string.applicationName)));

        activity.nativeCallShowStoreDownloadRequest();
        // A repeat request keeps the same view instead of inflating another one.
        assertSame(screen, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
        activity.finish();
        // On this screen finish() is refused, so isFinishing stays false.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void downloadOpensTheWebStorePageWhenNoStoreAppTakesIt() {
        // A browser that handles only https VIEW intents. With checkActivities(true), starting the
        // market: URI finds no handler and throws ActivityNotFoundException, so
        // nativeCallOpenGooglePlay falls back to the web store page.
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Main");
        ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packageManager.addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        packageManager.addIntentFilterForActivity(browser, web);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        AndroidPokerQtActivity activity = start();

        activity.findViewById(R.id.downloadButton).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=eu.ganymede.pokerhd",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void splashShowsWithTheNativeLibraryUntilNativeHidesIt() throws Exception {
        // isQtLoaded builds the file name with System.mapLibraryName, just as this line does, so
        // both agree on whatever platform runs the test. An empty file is enough, because only
        // isFile is checked.
        File libraryDir = folder.newFolder("lib");
        new File(libraryDir, System.mapLibraryName("main")).createNewFile();
        // This is set before start() so the activity sees the library folder when it starts.
        RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir = libraryDir.getPath();
        AndroidPokerQtActivity activity = start();

        Dialog splash = ShadowDialog.getLatestDialog();
        assertTrue(splash instanceof SplashDialog && splash.isShowing());
        // The download screen is not inflated when the library is present.
        assertNull(activity.findViewById(R.id.downloadButton));
        activity.nativeCallHideNativeSplash();
        assertFalse(splash.isShowing());
        activity.finish();
        // Unlike the download screen, finishing works here.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backClaimsAVisiblePromotionAndOtherwiseReachesTheActivity() {
        AndroidPokerQtActivity activity = start();
        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, down);
        // With no promotion showing, Back is tracked, so the later key-up counts as a complete
        // press.
        assertTrue((down.getFlags() & KeyEvent.FLAG_START_TRACKING) != 0);

        AndroidPromotionDialog promotion = activity.nativeCallGetPromotionDialog();
        promotion.show();
        down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // With the promotion showing, Back is consumed: the promotion is dismissed and claimed,
        // and the event is not tracked.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, down));
        assertFalse(promotion.isShowing());
        assertEquals(0, down.getFlags() & KeyEvent.FLAG_START_TRACKING);
        // The matching key-up is consumed as well.
        assertTrue(activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        // claim() queues nativePromotionClaimed through runWhenCppLoaded, so nothing is recorded
        // until native loads.
        assertTrue(calls.isEmpty());
        AndroidCppLoadedInfo.nativeCallSetIsCppLoaded();
        assertEquals(Collections.singletonList("promotionClaimed:"), calls);
    }

    @Test
    public void goToBackgroundMovesTheTaskBack() {
        AndroidPokerQtActivity activity = start();
        activity.nativeCallGoToBackground();
        assertTrue(shadowOf(activity).isTaskMovedToBack());
    }

    /** The picker's provider: serves files of the test's folder with their name and path. */
    public static class Photos extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The display-name column gives the file name, and DATA gives the file's path.
            MatrixCursor cursor = new MatrixCursor(new String[] {OpenableColumns.DISPLAY_NAME, MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[] {uri.getLastPathSegment(), uri.getPath()});
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            File file = new File(uri.getPath());
            ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            // Robolectric's decoder leaves the descriptor at its end after the bounds pass, where a
            // device restores it: the hint gives the second pass the file's real size.
            try {
                // ImageIO.read returns null for a file it cannot decode, such as the text file.
                // Then no hint is given, but the descriptor is still returned.
                BufferedImage image = ImageIO.read(file);
                if (image != null) {
                    ShadowBitmapFactory.provideWidthAndHeightHints(descriptor.getFileDescriptor(), image.getWidth(), image.getHeight());
                }
            } catch (IOException e) {
                // openFile may throw only FileNotFoundException, so read errors are wrapped in
                // one.
                throw new FileNotFoundException(e.getMessage());
            }
            return descriptor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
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

    private Uri photo(String name, int width, int height) throws Exception {
        File file = new File(folder.getRoot(), name);
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        // The authority "photos" matches the name passed to setupContentProvider, and the file
        // path becomes the URI path.
        return Uri.parse("content://photos" + file.getPath());
    }

    @Test
    public void pickedPhotoReachesNativeScaledDownCroppedSquareAsJpg() throws Exception {
        Robolectric.setupContentProvider(Photos.class, "photos");
        AndroidPokerQtActivity activity = start();
        activity.nativeCallGetImagePicker().nativeCallPickPhoto();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        // The later onActivityResult calls pass this same request code.
        assertEquals(1735, pick.requestCode);

        // Both results arrive before native is loaded, so each image waits in the load queue until
        // the next call.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo("big.png", 1600, 1200)));
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo("small", 300, 500)));
        AndroidCppLoadedInfo.nativeCallSetIsCppLoaded();
        // Both pictures are cropped square: the 1600x1200 one is scaled down to 600x600, and the
        // 300x500 one only becomes 300x300. The names end in .jpg, replacing .png or added to a
        // bare name.
        assertEquals(Arrays.asList("image:big.jpg 600x600", "image:small.jpg 300x300"), calls);
    }

    @Test
    public void cancelledOrUndecodablePicksSendNothing() throws Exception {
        Robolectric.setupContentProvider(Photos.class, "photos");
        AndroidPokerQtActivity activity = start();
        AndroidCppLoadedInfo.nativeCallSetIsCppLoaded();
        File text = folder.newFile("notes.txt");
        // With invalid image data refused, decoding the text file fails instead of producing a
        // bitmap.
        ShadowBitmapFactory.setAllowInvalidImageData(false);

        // A cancelled result carries no data, and the text file cannot be decoded; neither sends a
        // call or shows a toast.
        activity.onActivityResult(1735, Activity.RESULT_CANCELED, null);
        activity.onActivityResult(1735, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://photos" + text.getPath())));
        assertTrue(calls.isEmpty());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void connectivityReachesNativeOnlyAfterTheNativeLoad() {
        NetworkInfo wifi = connectedNetwork();
        // This change happens before loading and is dropped rather than queued: the list below
        // holds only the two later changes.
        connectivityChanges(wifi);
        assertTrue(calls.isEmpty());

        AndroidCppLoadedInfo.nativeCallSetIsCppLoaded();
        connectivityChanges(wifi);
        connectivityChanges(null);
        assertEquals(Arrays.asList("connected:true", "connected:false"), calls);
    }

    @Test
    public void loadQueueRunsInOrderOnceLoadedAndOnDestroyDropsIt() {
        // These tasks are queued, then run in order when native loads; a task added after loading
        // runs at once.
        AndroidCppLoadedInfo.runWhenCppLoaded(() -> calls.add("first"));
        AndroidCppLoadedInfo.runWhenCppLoaded(() -> calls.add("second"));
        assertTrue(calls.isEmpty());
        AndroidCppLoadedInfo.nativeCallSetIsCppLoaded();
        AndroidCppLoadedInfo.runWhenCppLoaded(() -> calls.add("third"));
        assertEquals(Arrays.asList("first", "second", "third"), calls);

        // reset clears the loaded flag, so anything queued from here waits again.
        AndroidCppLoadedInfo.reset();
        ActivityController<AndroidPokerQtActivity> controller = Robolectric.buildActivity(AndroidPokerQtActivity.class).setup();
        controller.get().onRequestPermissionsResult(1001, new String[0], new int[0]);
        // Destroying the activity drops whatever it queued, so the load that follows adds nothing
        // to the three earlier entries.
        controller.pause().stop().destroy();
        AndroidCppLoadedInfo.nativeCallSetIsCppLoaded();
        assertEquals(3, calls.size());
    }
}
